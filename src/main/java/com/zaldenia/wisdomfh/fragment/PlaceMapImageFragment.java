/*
 * Builds the map-image screen: it inflates the layout, fills the ViewFlow from an image adapter
 * built on the host activity, and sets the flow's side buffer to 3 before returning the view.
 */
package com.zaldenia.wisdomfh.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.adapter.HomeADImageAdapter;
import com.zaldenia.wisdomfh.widget.ViewFlow;

public class PlaceMapImageFragment extends BaseFragment {

	private ViewFlow viewFlow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_map_image, container, false);
		viewFlow = (ViewFlow) v.findViewById(R.id.viewflow);
		viewFlow.setAdapter(new HomeADImageAdapter(getActivity()));
		viewFlow.setmSideBuffer(3);

		return v;
	}


}
