/*
 * Contacts tab that only inflates its layout into the base class's rootView field and adds no
 * behaviour of its own.
 */
package com.dallavan.cqjbzyy.doc.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.cqjbzyy.doc.R;

public class ContactsFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager rather than the
        // inflater.
        rootView = inflater.inflate(R.layout.app_fragment_contacts, container, false);
        return rootView;
    }

}
