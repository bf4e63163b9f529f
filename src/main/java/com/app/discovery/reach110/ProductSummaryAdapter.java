/*
 * Turns each ResultModel in the list it was given into a row showing the group key and its
 * earning.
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

public class ProductSummaryAdapter extends ArrayAdapter<ProductSummaryActivity.ResultModel> {
    private final ProductSummaryActivity context;
    private final ArrayList<ProductSummaryActivity.ResultModel> values;

    public ProductSummaryAdapter(ProductSummaryActivity context, ArrayList<ProductSummaryActivity.ResultModel> values) {
        // The -1 resource id is never inflated, because getView below builds every row from
        // item_product_earn itself.
        super(context, -1, values);
        this.context = context;
        this.values = values;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call and convertView is not reused, so no earlier row's
        // text carries over.
        View rowView = inflater.inflate(R.layout.item_product_earn, parent, false);

        TextView textViewBrand = (TextView) rowView.findViewById(R.id.textBrand);
        TextView textViewVal = (TextView) rowView.findViewById(R.id.textVal);

        textViewBrand.setText(values.get(position).getBrand());

        // Concatenating with "" turns the int into its decimal text, whereas passing the int alone
        // would pick setText's resource-id overload.
        textViewVal.setText("" + values.get(position).getEarn());

        return rowView;
    }

}
