/*
 * Pairs a view interface that adds nothing to IContract.IView with a presenter built on
 * AbsPresenter for that view.
 */
package com.brasavex.youngstarschool.business.study.contract

import syretor.com.librarybase.base.IContract

interface MainStudyFragmentContract {
    interface MainStudyFragViewImpl : IContract.IView
    class MainStudyFragPresenterImpl(v: MainStudyFragViewImpl) : IContract.AbsPresenter<MainStudyFragViewImpl>(v) {
        fun sendApiFirst() {

        }

    }
}
