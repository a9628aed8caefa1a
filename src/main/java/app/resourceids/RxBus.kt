/*
 * Sends integer-id events from any thread to subscribers whose subscriptions end with an Android
 * lifecycle. Every send call goes through one serialized PublishSubject. with(owner) returns an
 * RxSender: accept narrows which ids pass, bindUntil picks the lifecycle event that ends the
 * subscription, and subscribe attaches. Each event goes through the lifecycle binding, then the id
 * filter, then reaches the block on the main thread. Subscribers get only events sent after they
 * subscribe.
 */
package app.resourceids

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Predicate
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.CopyOnWriteArraySet

/**
 * RxBus 结合 Lifecycle 使用,使 Rx 能够感知生命周期
 */
abstract class RxBus {

    /**
     * toSerialized lets send be called from several threads at once without subscribers seeing
     * overlapping onNext calls.
     */
    private val subject: Subject<Event> = PublishSubject.create<Event>().toSerialized()

    /**
     * 发送一个新事件
     */
    fun send(event: Event) = subject.onNext(event)

    /**
     * 发送一个新事件
     */
    fun send(id: Int, any: Any? = null) = subject.onNext(object : Event {
        // The anonymous Event just holds the id and payload passed in, so callers need no Event
        // class of their own.
        override val id: Int = id
        override val any: Any? = any
    })

    /**
     * 为指定的生命周期持有者创建订阅器
     */
    fun with(owner: LifecycleOwner) = RxSender(subject, owner)

    /**
     * 结束事件流,释放所有资源
     */
    fun release() {
        // After onComplete every subscription ends and the subject drops later send calls.
        subject.onComplete()
    }

    /**
     * 注册观察者
     */
    class RxSender(private val subject: Subject<Event>, private val owner: LifecycleOwner) {

        /**
         * It is read only when subscribe runs, so bindUntil has to be called before subscribe to
         * take effect.
         */
        private var event: Lifecycle.Event? = null

        // Written by accept, read by the filter on the sending thread.
        private var ids = CopyOnWriteArraySet<Int>()

        /**
         * Starts true so a sender with no accept call passes every id.
         */
        @Volatile
        private var acceptAll = true

        /**
         * 订阅指定 id 的事件
         */
        fun accept(vararg id: Int): RxSender {
            for (i in id) {
                this.ids.add(i)
            }
            // Calls add up: accept(1, 2) then accept(3) lets ids 1, 2 and 3 through. accept() with
            // no ids still turns acceptAll off with an empty set, so nothing passes.
            acceptAll = false
            return this
        }

        /**
         * 订阅持续到指定的生命周期事件为止
         */
        fun bindUntil(event: Lifecycle.Event): RxSender {
            this.event = event
            return this
        }

        /**
         * 订阅事件
         */
        fun subscribe(block: (Event) -> Unit) {
            subject
                .compose(object : ObservableTransformer<Event, Event> {
                    override fun apply(o: Observable<Event>): ObservableSource<Event> {
                        return transform(o)
                    }

                    // 未指定生命周期事件时绑定到整个生命周期
                    private fun transform(o: Observable<Event>): Observable<Event> {
                        // The local copy lets the null check smart-cast the property.
                        val event = event
                        return if (event == null) {
                            o.bindToLifecycle(owner)
                        } else {
                            o.bindUntilEvent(owner, event)
                        }
                    }

                })
                .filter(object : Predicate<Event> {
                    // Reads acceptAll and ids when each event arrives, so calling accept after
                    // subscribe still changes what gets through.
                    override fun test(it: Event): Boolean {
                        return if (acceptAll) {
                            true
                        } else {
                            // With ids {1, 2}, an event with id 3 is dropped here and never
                            // reaches the main thread.
                            ids.contains(it.id)
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { block(it) }
        }
    }

    /**
     * id is what accept filters on; any is an optional payload passed to the block unchanged.
     */
    interface Event {
        val id: Int
        val any: Any?
    }
}
