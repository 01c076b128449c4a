package com.evtelin.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Shows one ClientClass per row: the client's name.
 */
public class ClientItemAdapter extends ArrayAdapter<ClientClass> {

	int resource;

	public ClientItemAdapter(Context _context, int _resource, List<ClientClass> _items) {
		super(_context, _resource, _items);
		resource = _resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout todoView;

		ClientClass item = getItem(position);

		// A recycled row is reused as is; otherwise resource is inflated into a new LinearLayout.
		if (convertView == null) {
			todoView = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
			vi.inflate(resource, todoView, true);
		} else {
			todoView = (LinearLayout) convertView;
		}

		TextView txtClientName = todoView.findViewById(R.id.txtClientName);
		txtClientName.setText(item.getClientName());

		return todoView;
	}
}
