/*
 * Guards methods annotated with CheckLogin: the around advice runs the original method body only
 * when Session reports a logged-in user, and otherwise opens LoginActivity instead.
 */
package fund.aop;

import fund.Session;
import fund.design.ui.activity.LoginActivity;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

import vector.navigation.Navigator;

@Aspect
public class CheckLoginAspect {
    /**
     * Matches execution of any method carrying CheckLogin, whatever its return type, name or
     * parameters.
     */
    @Pointcut("execution(@fund.aop.CheckLogin * *(..))")
    public void pointcut() {
    }

    @Around("pointcut()")
    public void around(ProceedingJoinPoint joinPoint) throws Throwable {
        if (Session.isLoggedIn()) {
            joinPoint.proceed();
        } else {
            // Here the guarded method body is skipped entirely, not merely delayed.
            Navigator.start(LoginActivity.class);
        }
    }
}
