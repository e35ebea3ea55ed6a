/*
 * Base for the circle fragments: in onCreate it stores the hosting activity as mContext and builds
 * a LoadingDialog on it, so both exist before any view callback of a subclass runs. The subclasses
 * here supply their own layout and call initView and then initData from onActivityCreated.
 */
package cn.galvovan.app.Controller.Circle.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galvovan.app.view_utils.LoadingDialog;

public abstract class BaseFragment extends Fragment {

    protected Activity mContext;
    protected LoadingDialog mLoadigDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mLoadigDialog = new LoadingDialog(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * Searches inside the fragment's root view, so it works only after onCreateView has returned a
     * view; before that getView() yields null.
     */
    public View findViewById(int id){
        return getView().findViewById(id);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
