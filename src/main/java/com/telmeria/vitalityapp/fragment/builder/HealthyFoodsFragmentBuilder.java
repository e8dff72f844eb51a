/*
 * Picks one of four healthy-foods screens from two flags fixed at construction: whether the user
 * is enrolled and the h1Cas flag. Because the flags never change after construction, every build
 * call on one builder returns the same screen type.
 */
package com.telmeria.vitalityapp.fragment.builder;

import com.telmeria.vitalityapp.fragment.H1CASHealthyFoodsFragment;
import com.telmeria.vitalityapp.fragment.H1CASHealthyFoodsIndexFragment;
import com.telmeria.vitalityapp.fragment.HealthyFoodsFragment;
import com.telmeria.vitalityapp.fragment.HealthyFoodsIndexFragment;
import com.telmeria.vitalityapp.fragment.NavigationFragment;

public class HealthyFoodsFragmentBuilder implements FragmentBuilder {

    private boolean enrolled;
    private boolean h1Cas;

    public HealthyFoodsFragmentBuilder(boolean enrolled, boolean h1Cas){
        this.enrolled = enrolled;
        this.h1Cas = h1Cas;
    }

    public boolean isEnrolled() {
        return enrolled;
    }

    public NavigationFragment build() {
        // The plain screen is the default and is kept only when both flags are false.
        NavigationFragment res = HealthyFoodsFragment.newInstance();
        // h1Cas is checked first and chooses between the two H1CAS screens; in both branches
        // enrolled picks the index screen, e.g. h1Cas=false with enrolled=true returns the plain
        // index screen.
        if( h1Cas ) {
            if( enrolled ){
                res = H1CASHealthyFoodsIndexFragment.newInstance();
            } else {
                res = H1CASHealthyFoodsFragment.newInstance();
            }
        } else if( enrolled ) {
            res = HealthyFoodsIndexFragment.newInstance();
        }
        return res;
    }
}
