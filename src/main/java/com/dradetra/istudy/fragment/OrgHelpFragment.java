/*
 * Shows a static help page: the fragment only inflates its layout and attaches no listeners or
 * data.
 */
package com.dradetra.istudy.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradetra.istudy.R;

public class OrgHelpFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lx_content_fragment_org_help, container, false);
	}
	 
}
