package proguard.com.com.tanwan1.tanwan.tanwan8.proguard;

import proguard.com.com.login.eltator.view.com.PhoneLoginView;

/** The phone view posts its number (LoginEvent 15); the login dialog asks for the code. */
public class PhoneLoginPresenter {

    public PhoneLoginPresenter(PhoneLoginView view) {
    }
}
