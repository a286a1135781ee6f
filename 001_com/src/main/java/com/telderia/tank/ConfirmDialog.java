package com.telderia.tank;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dormevan.yxbzdgfz.yj.R;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The game's exit prompt, used when the SDK has no exit screen. Its content is
 * R.layout.confirmdialog: confirm ends the game as the SDK's exit does, cancel closes the prompt.
 */
public class ConfirmDialog extends Dialog {

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Cocos2dxHelper.terminateProcess();
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
