/*
 * Bridges a CompoundButton's checked-state changes to the inherited invoke call. It registers only
 * on CompoundButton views and logs an error for any other view.
 */
package com.dalnenix.ioc.view.listener;

import android.view.View;
import android.widget.CompoundButton;

import com.dalnenix.ioc.app.Ioc;

/**
 * OnCompoundChecked 监听类 CheckBox Switch RadioButton
 * 
 * 
 */
public class OnCompoundChecked extends OnListener implements CompoundButton.OnCheckedChangeListener {

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		invoke(buttonView, isChecked);
	}

	@Override
	protected void listener(View view) {
		// Any other view gets no listener; only an error naming its class is logged.
		if (view instanceof CompoundButton) {
			((CompoundButton) view).setOnCheckedChangeListener(this);
		} else {
			Ioc.getIoc().getLogger().e(
					view.getClass() + " 无法设置OnCompoundChecked 请检查InjectMethod的参数\n");
		}
	}

}
