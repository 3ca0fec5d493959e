/*
 * Base for fragments that supply a layout id and setup hooks. onCreateView inflates the layout
 * through ViewHolder. onViewCreated looks up the title text view, then runs view lookup,
 * initialisation and listener wiring in that order. Clicks routed to this fragment as listener go
 * to onViewClick.
 */
package com.example.themoth.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.Helper;
import com.example.ViewHolder;
import com.example.themonth.R;

public abstract class BaseFragment extends Fragment  implements View.OnClickListener {

    /**
     * Fixed to false, so the onCreateView log line never runs.
     */
    private static final Boolean DEBUG = false;

    /**
     * Set per instance from the runtime class, so each subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();
    protected TextView titleTxt;

    protected abstract void onFindViewById();

    protected abstract int setContentView();

    protected abstract void onViewClick(View view);

    protected abstract void onInit();

    protected abstract void onClickListener();

    protected View rootView = null;

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (DEBUG)
            Helper.log(TAG, getSimpleName() + " onCreateView()");

        // Each call inflates the subclass layout afresh, as the setup hooks run again on it. A zero
        // id inflates fragment_empty.
        if (setContentView() != 0) {
            rootView = new ViewHolder(getActivity(), setContentView())
                    .getView();
        } else {
            rootView = new ViewHolder(getActivity(), R.layout.fragment_empty)
                    .getView();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Null when the inflated layout lacks a title_contnet view, so subclasses that use it must
        // check.
        titleTxt = (TextView) view.findViewById(R.id.title_contnet);
        statrVoid();
    }

    /**
     * Unlike the activity base, initialisation runs before listener wiring here, so onInit cannot
     * rely on listeners already being set.
     */
    protected void statrVoid() {
        onFindViewById();

        onInit();
        onClickListener();

    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    /**
     * 子类可重写该方法。
     *
     * @param string 设置标题
     */
    protected String setTitleContnte(String string) {
        // Returns its argument unchanged; a subclass override may alter the title text.
        return string;
    }

    public String getSimpleName() {
        return getClass().getSimpleName();
    }

}
