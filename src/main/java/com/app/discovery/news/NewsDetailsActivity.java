/*
 * Shows one news item handed over by the starting Intent. It reads the serialized NewsModel stored
 * under "data" and fills the title, description and created-at text views from it.
 */
package com.app.discovery.news;

import android.os.Bundle;
import android.widget.TextView;

import com.app.discovery.BaseCompactActivity;
import com.app.discovery.R;
import com.app.discovery.model.NewsModel;

public class NewsDetailsActivity extends BaseCompactActivity {
    private TextView textNewsTitle;
    private TextView textNewsDes;
    private TextView textLast;
    private String notify;
    private int pos;
    NewsModel newsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        setUpActionBar("News Details");
        // This runs after setContentView because initControl's findViewById calls look up views in
        // that layout.
        initControl();


    }


    private void initControl() {
        // getExtras() must be non-null and must hold a NewsModel under "data", because the setText
        // lines below call its getters.
        newsModel = (NewsModel) this.getIntent().getExtras().getSerializable("data");
        pos = this.getIntent().getExtras().getInt("pos");
        textNewsTitle = (TextView) findViewById(R.id.textNewsTitle);
        textNewsDes = (TextView) findViewById(R.id.textNewsDes);
        textLast = (TextView) findViewById(R.id.textLast);

        textNewsTitle.setText(newsModel.getName());
        textNewsDes.setText(newsModel.getDes());
        textLast.setText("Created At" + convertDate(newsModel.getCreateData()));


    }


}
