/*
 * Binds each item to a row showing its brand name, quantity and value. getView inflates a new row
 * from item_product on every call and does not reuse convertView.
 */
package com.app.discovery.reach110;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.discovery.R;

import java.util.ArrayList;

public class ProductAdapter extends ArrayAdapter<TargetModel>
{
	private final Context context;
	private final ArrayList<TargetModel> values;

	public ProductAdapter(Context context, ArrayList<TargetModel> values)
	{
		// getView inflates its own rows, so the -1 resource id passed to the parent is not used
		// for them.
		super(context, -1, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.item_product, parent, false);
		TextView textViewBrand = (TextView) rowView.findViewById(R.id.textBrand);
		TextView textViewQty = (TextView) rowView.findViewById(R.id.textQty);
		TextView textViewVal = (TextView) rowView.findViewById(R.id.textVal);

		textViewBrand.setText(values.get(position).getBrand_name());
		textViewQty.setText(values.get(position).getQuantity());
		textViewVal.setText(values.get(position).getValue());

		return rowView;
	}
}
