/*
 * Chooses the mall screen: the native mall screen by default, or a web view opened on a fixed
 * portal address when the flag passed at construction is set.
 */
package com.telmeria.vitalityapp.fragment.builder;

import com.telmeria.vitalityapp.fragment.HumanaWebViewFragment;
import com.telmeria.vitalityapp.fragment.MallFragment;
import com.telmeria.vitalityapp.fragment.NavigationFragment;

public class MallFragmentBuilder implements FragmentBuilder {

    private boolean shouldShowMallWebView;

    public MallFragmentBuilder(boolean shouldShowMallWebView){
        this.shouldShowMallWebView = shouldShowMallWebView;
    }

    @Override
    public NavigationFragment build() {
        NavigationFragment res = MallFragment.newInstance();
        // The flag is fixed per builder, so each build on one instance returns the same kind of
        // screen.
        if( shouldShowMallWebView ){
            res = HumanaWebViewFragment.newInstance("https://www.wellness-portal.example/direct-connect-logon?dcURL=HJI/wmxeVnDoUiiS6vaRoGnGXgH7aE36RQdtu869OkfU18HO3HdbVbb4gZ8YmsGwnQw=&dcAKA=MqcA9ztAOBTe&dcPO=19&dcEA=1");
        }
        return res;
    }
}
