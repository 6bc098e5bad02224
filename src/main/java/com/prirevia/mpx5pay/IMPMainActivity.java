/*
 * Demo screen that collects hash, txnId and partnerId, typed by hand or copied from a pasted JSON
 * object. It passes them to PayManager, which checks them and opens the web payment activity. Both
 * callbacks given to PayManager are empty, so no result is shown here.
 */
package com.prirevia.mpx5pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prirevia.mpx5pay.utils.IMPCallback;
import com.prirevia.mpx5pay.utils.PayEntity;
import com.prirevia.mpx5pay.utils.PayManager;

import org.json.JSONObject;

public class IMPMainActivity extends Activity {

    Button text;
    EditText TxnId;
    EditText Hash;
    EditText PartnerId;
    Button NB_bank_btn1;

    EditText mJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_imp);

        text = findViewById(R.id.text);
        TxnId = findViewById(R.id.TxnId);
        Hash = findViewById(R.id.Hash);
        PartnerId = findViewById(R.id.PartnerId);
        NB_bank_btn1 = findViewById(R.id.NB_bank_btn1);
        mJson = findViewById(R.id.mJson);

        // Fills the three fields from the JSON text. optString gives an empty string for a missing
        // key. Text that does not parse throws before any setText, so the fields keep their
        // values.
        NB_bank_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String parms = mJson.getText().toString();
                try {
                    JSONObject json= new JSONObject(parms);
                    Hash.setText(json.optString("hash"));
                    TxnId.setText(json.optString("txnId"));
                    PartnerId.setText(json.optString("partnerId"));
                } catch (Exception ex) {

                }
            }
        });

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayEntity payEntity = new PayEntity() ;
                payEntity.setHash(Hash.getText().toString());
                payEntity.setPartnerId(PartnerId.getText().toString());
                payEntity.setTxnId(TxnId.getText().toString());
                // 0 本地  1 测试  2 正式
                PayManager.getService().setType(2);

                PayManager.startManager(IMPMainActivity.this, payEntity, new IMPCallback() {
                    @Override
                    public void onError(int errorCode, String message) {

                    }

                    @Override
                    public void onBack(int message) {

                    }
                });
            }
        });
    }
}
