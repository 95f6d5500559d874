/*
 * Shows a result text view and handles one scan round trip. startMipcaActivityCapture launches
 * MipcaActivityCapture for a result under SCANNING_REQUEST_CODE, and onActivityResult reads the
 * scanned text from the reply. The location URL opens WebViewActivity, while other text is written
 * into tv, so onCreateView must have run before a reply arrives.
 */
package com.zaldenia.wisdomfh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.activity.MipcaActivityCapture;
import com.zaldenia.wisdomfh.activity.WebViewActivity;

public class CaptureFragment extends BaseFragment {
    /**
     * Shared by startActivityForResult and the switch in onActivityResult; if the two differ,
     * replies fall to the default case and are ignored.
     */
    private static final int SCANNING_REQUEST_CODE = 1;
    private TextView tv;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the inflater does not apply the root's layout parameters
        // from the XML.
        View view = inflater.inflate(R.layout.fragment_capture, null);
        tv = (TextView)view.findViewById(R.id.result);
        tv.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
            	
            }
        });
        return view;
    }
    
    /**
     * Only a RESULT_OK reply to SCANNING_REQUEST_CODE is acted on. Text equal to the location URL
     * opens that page in WebViewActivity. Any other scanned text is written into tv.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
        case SCANNING_REQUEST_CODE:
            
            if(resultCode == Activity.RESULT_OK){
                // The scanner's reply carries the scanned text in its extras under the key
                // "result".
                Bundle bundle = data.getExtras();
                if (bundle.getString("result").equals("http://scenic.example/qr-codes/location/")) {
                    Intent intent3 = new Intent(getActivity(), WebViewActivity.class);
                    intent3.putExtra("url", "http://scenic.example/qr-codes/location/");
                    startActivity(intent3);
                    // Passing 0 as the exit animation leaves the current screen without one.
                    getActivity().overridePendingTransition(R.anim.activity_open_right, 0);
                }else{
                	tv.setText(bundle.getString("result"));
                }
            }
            break;
        default:
            break;
    }
    }
    
    public void startMipcaActivityCapture(){
    	Intent i = new Intent();
        i.setClass(getActivity(), MipcaActivityCapture.class);
        startActivityForResult(i, SCANNING_REQUEST_CODE);
    }
}
