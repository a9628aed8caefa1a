/*
 * Two identical lookup tables map eth.Resource.Status ordinals to case numbers: LOADING to 1,
 * SUCCESS to 2 and ERROR to 3, with any other status left at 0. Both are sized from values() when
 * the class initializes, so indexing by any status ordinal stays in range.
 */
package fund.ext;

import kotlin.Metadata;

@Metadata(k = 3, mv = {1, 1, 11}, bv = {1, 0, 2})
public final class StateSwitchMap {
    public static final int[] $SwitchMap$eth$Resource$Status = new int[eth.Resource.Status.values().length];
    public static final int[] $SwitchMap$eth$Resource$Status$;

    static {
        $SwitchMap$eth$Resource$Status[eth.Resource.Status.LOADING.ordinal()] = 1;
        $SwitchMap$eth$Resource$Status[eth.Resource.Status.SUCCESS.ordinal()] = 2;
        $SwitchMap$eth$Resource$Status[eth.Resource.Status.ERROR.ordinal()] = 3;
        $SwitchMap$eth$Resource$Status$ = new int[eth.Resource.Status.values().length];
        $SwitchMap$eth$Resource$Status$[eth.Resource.Status.LOADING.ordinal()] = 1;
        $SwitchMap$eth$Resource$Status$[eth.Resource.Status.SUCCESS.ordinal()] = 2;
        $SwitchMap$eth$Resource$Status$[eth.Resource.Status.ERROR.ordinal()] = 3;
    }
}
