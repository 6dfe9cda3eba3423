/*
 * Opens the instalment term picker through its routed deep link with an amount and a preselected
 * term. It checks the fee and per-term payments the picker loads, then picks another term and
 * reads what the picker returns in its result intent. Amounts are given in hundredths of a yuan,
 * so 2999_00 is 2999.00.
 */
package com.calnerex.beidai.pay;

import android.os.Bundle;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.mall.TermSelectDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.calnerex.beidai.pay.PayScreens.tapText;
import static com.calnerex.beidai.pay.PayScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying in instalments: the term picker the checkout opens shows each term's payment and fee
 * from the stand-in and hands the chosen term back.
 */
@RunWith(RobolectricTestRunner.class)
public class TermSelectTest {

    private PayScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new PayScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void chooseAnInstalmentTerm() throws Exception {
        // The shopper's limit of 10000_00 is what the picker shows as both the available and the
        // total instalment quota.
        screens.shopper(10000_00);
        Bundle extras = new Bundle();
        extras.putInt("amount", 2999_00);
        extras.putInt("term_num", 12);
        TermSelectDetailActivity terms = screens.show(TermSelectDetailActivity.class,
                screens.routed("beidai://bb/beidai/installment", extras));
        TextView fee = terms.findViewById(R.id.tv_fenqi_commission);
        // The fee is filled in only after the terms load, so the text stays empty until then.
        StandIn.waitFor(() -> fee.getText().length() > 0);
        // 0.6% of 2999.00 a month is 18.00 of fee; over 12 months 267.91 is paid each month
        assertEquals("含手续费￥18.00/期", fee.getText().toString());
        assertTrue(texts(terms.getWindow().getDecorView()).contains("当前可用分期额度￥10000.00\n分期总额度10000.00"));
        assertTrue(texts(terms.getWindow().getDecorView()).contains("￥267.91 x 12期"));

        // For 6 terms, 2999.00 / 6 is 499.833; adding 17.994 of monthly fee gives 517.827, which
        // rounds to 517.83.
        tapText(terms.getWindow().getDecorView(), "￥517.83 x 6期");
        terms.findViewById(R.id.tv_sure).performClick();
        // Confirming puts the picked term in the result, not the 12 that was passed in.
        assertEquals(6, shadowOf(terms).getResultIntent().getIntExtra("term_num", 0));
        assertEquals("6期，每期￥517.83", shadowOf(terms).getResultIntent().getStringExtra("term_desc"));
    }
}
