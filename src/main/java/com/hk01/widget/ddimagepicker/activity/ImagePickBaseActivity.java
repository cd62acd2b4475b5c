/*
 * Base activity giving subclasses an onItemSelected hook that does nothing by default.
 */
package com.hk01.widget.ddimagepicker.activity;

import android.support.v7.app.AppCompatActivity;

public class ImagePickBaseActivity extends AppCompatActivity {

    public void onItemSelected(Object item){

    }

}
