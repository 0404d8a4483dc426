/*
 * Forwards long-presses on ListView items to invoke with the parent, item view, position and id.
 * Invoke's result, passed through KernelDyna.to as a boolean, is returned to Android as the
 * consumed flag.
 */
package com.dalnenix.ioc.view.listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalnenix.ioc.app.Ioc;
import com.dalnenix.ioc.core.kernel.KernelDyna;

/**
 * OnItemLongClick 监听类 ListView
 * 
 * 
 */
public class OnItemLongClick extends OnListener implements AdapterView.OnItemLongClickListener {

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return KernelDyna.to(invoke(parent, view, position, id), boolean.class);
	}

	@Override
	protected void listener(View view) {
		// Only ListView is accepted, so other AdapterView subclasses are logged as errors.
		if (view instanceof ListView) {
			((ListView) view).setOnItemLongClickListener(this);
		} else {
			Ioc.getIoc().getLogger().e(
					view.getClass() + " 无法设置onItemLongClick 请检查InjectMethod的参数\n");
		}
	}

}
