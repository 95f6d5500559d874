/*
 * Shows a static place introduction: onCreateView only inflates fragment_place_introduce against
 * the container without attaching it, and binds no data or listeners.
 */
package com.zaldenia.wisdomfh.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldenia.wisdomfh.R;

public class PlaceIntroduceFragment extends InitImageLoaderFragment{
    

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        View view = inflater.inflate(R.layout.fragment_place_introduce, container, false);
	        return view;
	    }
	    
      
}
