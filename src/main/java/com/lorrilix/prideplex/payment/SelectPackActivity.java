package com.lorrilix.prideplex.payment;

import java.util.Calendar;

/**
 * What PacksActivity uses of the older pack screen: the expiry date of a Google Play purchase.
 */
public class SelectPackActivity {

    /**
     * @param purchaseDate purchase time in milliseconds since the epoch, as text
     * @param days         validity of the pack in days
     * @return the expiry time in milliseconds since the epoch
     * @throws NumberFormatException when purchaseDate is not a number
     */
    public static long addDays(String purchaseDate, long days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(purchaseDate));
        // Adds calendar days in the device's time zone. Across a daylight-saving change, the
        // result can differ from days × 86,400,000 ms.
        calendar.add(Calendar.DAY_OF_YEAR, (int) days);
        return calendar.getTimeInMillis();
    }
}
