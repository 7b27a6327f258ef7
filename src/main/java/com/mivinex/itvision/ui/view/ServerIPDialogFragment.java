/*
 * Dialog for editing the authentication server address. It opens prefilled with
 * ITVApplication.AUTH_URL, and its single positive button hands the entered address to
 * Utility.setUrl under the "auth_url" key and then calls Utility.restartApp.
 */
package com.mivinex.itvision.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

public class ServerIPDialogFragment extends DialogFragment {
	
	public static ServerIPDialogFragment newInstance() {
		return new ServerIPDialogFragment();
	}
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.global_dialog_view, null, false);
        EditText text = (EditText)view.findViewById(R.id.server_ip);
        text.setHint("请输入认证服务器地址");
        String nowRootUrl = ITVApplication.AUTH_URL;
        text.setText(nowRootUrl);
        // Places the cursor after the prefilled address, so typing appends to it.
        text.setSelection(nowRootUrl.length());
        builder.setView(view)
        		.setTitle("认证服务器地址").setPositiveButton("重启应用", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
            	   if (dialog instanceof AlertDialog) {
            		   // Reads the field from the shown dialog when the button is pressed. An
            		   // empty field skips both the save and the restart.
            		   TextView text = (TextView)((AlertDialog)dialog).findViewById(R.id.server_ip);
            		   if (!"".equals(text.getEditableText().toString())) {
            			   Utility.setUrl("auth_url", text.getText().toString().trim());
            			   Utility.restartApp(getActivity());
            		   }
            	   }
               }
           });

        return builder.create();
    }
}
