/*
 * Feeds a ViewPager2 with pages taken from a list, one page per element. The type parameter named
 * BaseFragment is an unbounded type variable, so each element is cast to Fragment when the pager
 * asks for it.
 */
package cn.elrimex.elevatorexpert.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class MyViewPageAdapter<BaseFragment> extends FragmentStateAdapter {

    private List<BaseFragment> fragmentList;

    public MyViewPageAdapter(@NonNull FragmentActivity fragmentActivity,List<BaseFragment> fragmentList) {
        super(fragmentActivity);
        this.fragmentList = fragmentList;
    }

    public MyViewPageAdapter(FragmentManager fragmentManager, Lifecycle lifecycle,List<BaseFragment> fragmentList) {
        super(fragmentManager, lifecycle);
        this.fragmentList = fragmentList;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // An element that is not a Fragment fails here with a ClassCastException.
        return (Fragment) fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentList.size();
    }

    public List<BaseFragment> getFragmentList() {
        return fragmentList;
    }

    /**
     * Only replaces the reference; the pager learns the new count when it is notified or rebuilt.
     */
    public void setFragmentList(List<BaseFragment> fragmentList) {
        this.fragmentList = fragmentList;
    }
}
