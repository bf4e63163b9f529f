/*
 * Builds one row per TargetModel with the brand name, an editable quantity and the value those
 * units earn. Each keystroke stores the text in the model, marks that row selected, has
 * ProductNewActivity recompute totals and redraws the list. The selected row then regains focus.
 */
package com.app.discovery.reach110;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.app.discovery.R;

import java.util.ArrayList;

/**
 * Adapter for the product rows with editable quantities.
 * 
 */

public class ProductNewAdapter extends ArrayAdapter<TargetModel> {
	private final ProductNewActivity context;
	private final ArrayList<TargetModel> values;

	public ProductNewAdapter(ProductNewActivity context, ArrayList<TargetModel> values) {
		super(context, -1, values);
		this.context = context;
		this.values = values;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is ignored, so each watcher below
		// sits on a new EditText.
		View rowView = inflater.inflate(R.layout.item_product_new, parent, false);
		TextView textViewBrand = (TextView) rowView.findViewById(R.id.textBrand);
		final EditText textViewQty = (EditText) rowView.findViewById(R.id.editQty);
		TextView textViewVal=(TextView)rowView.findViewById(R.id.textVal);
		String mVal=values.get(position).getTotalVal();
		String finalVal="";
		if(mVal.length()==0)
		{
			finalVal="0";
		}
		else
		{
			double mVa=Double.valueOf(mVal);
			double mStrip=Double.valueOf(values.get(position).getValue());
			double mQty=Double.valueOf(values.get(position).getQuantity());
			if (mQty != 0 && mStrip != 0) {
				// The row value is entered * value / quantity, rounded: with value 900, quantity
				// 30 and 7 entered it shows 210.
				finalVal=convt(mVa * mStrip / mQty);
			}
			else
			{
				finalVal="0";
			}

		}
		// The text is set before the watcher is attached, so this setText does not fire
		// afterTextChanged and start another redraw.
		textViewQty.setText(mVal);
		textViewVal.setText(finalVal);

		// Only the row last edited has sel 1. After a redraw it takes focus with the cursor at the
		// end.
		if(values.get(position).getSel()==1)
		{
			textViewQty.requestFocus();
			textViewQty.setSelection(textViewQty.getText().length());
		}

		textViewQty.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				// resetSel clears every flag first, so only this row ends with sel 1.
				// ProductNewActivity passes in its own arrayList, so values and context.arrayList
				// are the same list.
				resetSel();
				TargetModel model=values.get(position);
				model.setTotalVal(s.toString());
				model.setSel(1);
				values.set(position,model);
				context.arrayList.set(position,model);

				context.updateVal();
				notifyDataSetChanged();
			}
		});


		textViewBrand.setText(values.get(position).getBrand_name());
		return rowView;
	}

	public void resetSel()
	{
		for(int i=0;i<values.size();i++) {
			TargetModel model = values.get(i);
			model.setSel(0);
			values.set(i,model);
			context.arrayList.set(i,model);

			context.updateVal();
		}
	}

	public String convt(double d)
	{
		return String.format("%.0f",d);
	}
}
