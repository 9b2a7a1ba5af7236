package proguard.com.com.tanwan1.com;

/** The price and order id of the payment in progress. */
public class PayInfo {

    public static int price;
    public static String orderId;
}
