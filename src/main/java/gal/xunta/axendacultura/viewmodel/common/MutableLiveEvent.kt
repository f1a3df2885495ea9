/*
 * Wraps every set or posted value in an Event with a handled flag, and wraps each observer so it
 * checks and sets that flag before forwarding. The flag lives on the Event, so with several
 * observers only the first to receive an event gets it, and re-observing never replays a handled
 * one.
 */
package gal.xunta.axendacultura.viewmodel.common

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * LiveData whose values are delivered to observers only once.
 * */
class MutableLiveEvent<T> : MutableLiveData<MutableLiveEvent.Event<T>>() {
    class Event<out T>(val value: T?) {
        internal var hasBeenHandled: Boolean = false
    }

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in Event<T>>) {
        super.observe(owner, Observer { t ->
            if (!t.hasBeenHandled) {
                // Only proceed if the event has never been handled
                t.hasBeenHandled = true
                observer.onChanged(t)
            }
        })
    }

    fun postEvent(value: T? = null) {
        super.postValue(Event(value))
    }

    fun setEvent(value: T? = null) {
        super.setValue(Event(value))
    }

    fun postValue() {
        super.postValue(Event(null))
    }

    fun setValue() {
        super.setValue(Event(null))
    }

    /**
     * Null is turned into an empty Event, so observers never receive null.
     */
    override fun postValue(value: Event<T>?) {
        super.postValue(value ?: Event(null))
    }

    override fun setValue(value: Event<T>?) {
        super.setValue(value ?: Event(null))
    }
}
