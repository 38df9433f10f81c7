/*
 * Forwards step-completion events from RxBus to a view: addListenerForStep subscribes to
 * CompleteInfoEvent and maps two exact event codes onto the two view callbacks, ignoring any other
 * code.
 */
package com.brasavex.youngstarschool.business.login.contract

import com.braverex.rxBus.CompleteInfoEvent
import com.braverex.rxBus.RxBus

import io.reactivex.functions.Consumer

import syretor.com.librarybase.base.IContract

interface CompleteStudentInfoActContract {

    interface ViewImpl: IContract.IView {
        fun onStudentInfoCompleteSuccess()
        fun onPlanSelectSuccess()
    }

    class PresenterImpl(view: ViewImpl): IContract.AbsPresenter<ViewImpl>(view) {

        fun addListenerForStep() {
            val disp = RxBus.instance.toObservable(CompleteInfoEvent::class.java).subscribe(object :
                Consumer<CompleteInfoEvent> {
                override fun accept(event: CompleteInfoEvent) {
                    when (event.eventCode) {
                        "completeStudentInfoSuccess" -> {
                            viewRef.get()?.onStudentInfoCompleteSuccess()
                        }
                        "completeSelectPlanSuccess" -> {
                            viewRef.get()?.onPlanSelectSuccess()
                        }
                    }

                }
            })

            // Registering lets the base presenter dispose the subscription; each call to
            // addListenerForStep adds a new one, so calling it twice delivers every event twice.
            registerDisposable(disp)
        }
    }
}
