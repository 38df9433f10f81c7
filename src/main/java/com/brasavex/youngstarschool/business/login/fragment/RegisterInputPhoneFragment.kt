/*
 * Shows the phone-number input of registration and keeps the rest of the flow informed of its
 * content over RxBus. Every text change posts a RegisterOnInputPhone event carrying the current
 * text, and a RegisterClearPhoneInput event from elsewhere empties the field. An optional mobile
 * argument, passed through newInstance, prefills the field when its length matches
 * GlobalCons.MOBILE_LENGTH. The bus subscription made in initView is disposed in onDestroyView.
 */
package com.brasavex.youngstarschool.business.login.fragment

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brasavex.youngstarschool.R
import com.braverex.rxBus.RegisterEvent
import com.braverex.rxBus.RxBus

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import syretor.com.librarybase.base.BaseFragment
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.utils.DensityUtils

class RegisterInputPhoneFragment : BaseFragment() {

    /**
     * Subscription to RegisterEvent; it is set in initView and cleared when onDestroyView disposes
     * it.
     */
    var disReInput:Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_register_input_phone
    }

    override fun initView() {
        super.initView()

        disReInput = RxBus.instance.toObservable(RegisterEvent::class.java).subscribe(object : Consumer<RegisterEvent>{
            override fun accept(event: RegisterEvent) {
                if (event.eventCode == "RegisterClearPhoneInput") {
                    requireView().findViewById<EditText>(R.id.etPhoneNum).setText("")
                }
            }
        })

        arguments?.let {
            // A null, empty or wrong-length mobile leaves the field untouched; a valid one gets
            // the filled-field styling and is also posted directly, so listeners learn the number
            // without waiting for a text change.
            if (!TextUtils.isEmpty(arguments?.getString("mobile")) && arguments?.getString("mobile")?.length == GlobalCons.MOBILE_LENGTH) {
                requireView().findViewById<ImageView>(R.id.ivClearPhone).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvQuhao).setTextColor(ContextCompat.getColor(mContext, R.color.color424242)
                )
                requireView().findViewById<EditText>(R.id.etPhoneNum).paint.textSize = DensityUtils.sp2px(
                    20f)
                requireView().findViewById<EditText>(R.id.etPhoneNum).setText(arguments?.getString("mobile") ?: "")
                RxBus.instance.post(RegisterEvent("RegisterOnInputPhone", arguments?.getString("mobile") ?: ""))
            }
        }
    }

    override fun initListener() {
        super.initListener()

        requireView().findViewById<EditText>(R.id.etPhoneNum).addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Non-empty input shows the clear icon, darkens the area-code label and uses 20sp
                // text; empty input hides the icon, greys the label and ends at 14sp.
                if (s != null && s.isNotEmpty()) {
                    requireView().findViewById<ImageView>(R.id.ivClearPhone).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvQuhao).setTextColor(
                        ContextCompat.getColor(mContext, R.color.color424242)
                    )
                    requireView().findViewById<EditText>(R.id.etPhoneNum).paint.textSize = DensityUtils.sp2px(
                        20f)
                } else {
                    requireView().findViewById<ImageView>(R.id.ivClearPhone).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvQuhao).setTextColor(
                        ContextCompat.getColor(mContext, R.color.colorCBCBCB)
                    )
                    requireView().findViewById<EditText>(R.id.etPhoneNum).paint.textSize = DensityUtils.sp2px(
                        20f)
                    requireView().findViewById<EditText>(R.id.etPhoneNum).paint.textSize = DensityUtils.sp2px(
                        14f)
                }

                // Posted for every change, including clearing, with an empty string when s is
                // null.
                RxBus.instance.post(RegisterEvent("RegisterOnInputPhone", s?.toString()?:""))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        //clear inputed phone number
        requireView().findViewById<ImageView>(R.id.ivClearPhone).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // Clearing goes through setText, so the watcher above runs and posts the empty
                // value.
                requireView().findViewById<EditText>(R.id.etPhoneNum).setText("")
            }
        })
    }

    override fun onDestroyView() {
        // Disposing before the view goes away stops the bus callback from calling requireView,
        // which throws once the fragment has no view.
        disReInput?.let {
            if (!it.isDisposed) {
                disReInput?.dispose()
                disReInput = null
            }
        }
        super.onDestroyView()
    }

    companion object {
        /**
         * A null mobile is stored as null and later fails the prefill check.
         */
        fun newInstance(mobile: String?) =
            RegisterInputPhoneFragment().apply {
                arguments = Bundle().apply {
                    putString("mobile", mobile)
                }
            }
    }
}
