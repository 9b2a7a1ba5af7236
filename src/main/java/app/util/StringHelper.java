/*
 * Stateless static helpers that shorten repeated expressions. They look up views by the id from
 * TwUtils.addRInfo, build strings and StringBuilders from fixed pieces, register string entries on
 * a BouncyCastle provider or AES mappings, and make log lines and Intents. The methods share no
 * state, so they can be called in any order; each works only on the arguments it is given.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.eltator.gamesdk.utils.TwUtils;

import java.io.IOException;
import java.util.Hashtable;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.provider.symmetric.AES;

import proguard.com.com.tanwan1.com.eltator.PayDialog;
import proguard.com.com.tanwan7.HostFragment;

public class StringHelper {

    /**
     * Resolves the id with the host fragment's application context, so getActivity() must be
     * non-null when this is called.
     */
    public static View findFragmentView(HostFragment hostFragment, String type, String str, View view) {
        return view.findViewById(TwUtils.addRInfo(hostFragment.getActivity().getApplicationContext(), type, str));
    }

    /**
     * Unlike the other lookups, this passes the dialog's activity itself rather than its
     * application context.
     */
    public static View findViewOfPayDialog(PayDialog payDialog, String type, String str, View view) {
        return view.findViewById(TwUtils.addRInfo(payDialog.getActivity(), type, str));
    }

    public static View findViewByContext(Context context, String type, String str, View view) {
        return view.findViewById(TwUtils.addRInfo(context.getApplicationContext(), type, str));
    }

    public static StringBuilder newStringBuilder(String b) {
        return new StringBuilder().append(b);
    }

    public static StringBuilder newStringBuilder(String b, String c) {
        return new StringBuilder().append(b).append(c);
    }

    public static StringBuilder newStringBuilder(String b, String c, String d) {
        return new StringBuilder().append(b).append(c).append(d);
    }

    /**
     * The OID is appended to the caller's builder and that builder's full text becomes the key for
     * c. The method then returns a new builder holding only d, so the caller's builder keeps the
     * appended OID.
     */
    public static StringBuilder concatAndPutStringBuilder(StringBuilder stringBuilder, ASN1ObjectIdentifier aSN1ObjectIdentifier, BouncyCastleProvider bouncyCastleProvider, String c, String d) {
        stringBuilder.append(aSN1ObjectIdentifier);
        bouncyCastleProvider.put(stringBuilder.toString(), c);
        return new StringBuilder().append(d);
    }

    /**
     * Same as concatAndPutStringBuilder, but the entry goes into AES.Mappings instead of the
     * provider.
     */
    public static StringBuilder concatAndPutStringBuilder2(StringBuilder stringBuilder, ASN1ObjectIdentifier aSN1ObjectIdentifier, AES.Mappings mappings, String c, String d) {
        stringBuilder.append(aSN1ObjectIdentifier);
        mappings.put(stringBuilder.toString(), c);
        return new StringBuilder().append(d);
    }

    /**
     * Puts two entries in order (a to b, then c to d); a repeated key keeps the later value. The
     * returned builder is empty.
     */
    public static StringBuilder concatAndTwoPutPut(BouncyCastleProvider bouncyCastleProvider, String a, String b, String c, String d) {
        bouncyCastleProvider.put(a, b);
        bouncyCastleProvider.put(c, d);
        return new StringBuilder();
    }

    /**
     * Boxes the int so the raw Hashtable stores an Integer under key a.
     */
    public static void putInteger(int aes, Hashtable hashtable, String a) {
        hashtable.put(a, new Integer(aes));
    }

    /**
     * Appends the remainder, not the string: a 10-character d with aes 3 appends "1". An aes of 0
     * throws ArithmeticException.
     */
    public static void concatAndLengthStringBuilder(String d, int aes, StringBuilder stringBuilder) {
        stringBuilder.append(Integer.valueOf(d.length() % aes));
    }

    public static void concatAndVLog(String c, Fragment fragment, String str) {
        Log.v(str, c + fragment);
    }

    public static void concatAndEventLog(String c, IOException iOException, String str) {
        Log.e(str, c + iOException);
    }

    public static void concatAndTwoAppende(StringBuilder stringBuilder, String c, char f, String d) {
        stringBuilder.append(c);
        stringBuilder.append(f);
        stringBuilder.append(d);
    }

    public static void concatAndPutStringBuilder3(StringBuilder stringBuilder3, ASN1ObjectIdentifier aSN1ObjectIdentifier, BouncyCastleProvider bouncyCastleProvider, String type) {
        stringBuilder3.append(aSN1ObjectIdentifier);
        bouncyCastleProvider.put(stringBuilder3.toString(), type);
    }

    public static String concatConcatAndStringBuilderToString(StringBuilder stringBuilder, String type, String str) {
        stringBuilder.append(type);
        stringBuilder.append(str);
        return stringBuilder.toString();
    }

    public static String concatSequenceSize(ASN1Sequence aSN1Sequence, StringBuilder stringBuilder) {
        stringBuilder.append(aSN1Sequence.size());
        return stringBuilder.toString();
    }

    public static String concatTagNo(ASN1TaggedObject aSN1TaggedObject, StringBuilder stringBuilder) {
        stringBuilder.append(aSN1TaggedObject.getTagNo());
        return stringBuilder.toString();
    }

    public static String concatExceptionToString(String c, IOException iOException) {
        return c + iOException;
    }

    public static String concatConcatAndStringBuilder3(StringBuilder stringBuilder, DERObjectIdentifier dERObjectIdentifier, String str) {
        stringBuilder.append(dERObjectIdentifier);
        stringBuilder.append(str);
        return stringBuilder.toString();
    }

    public static String concatConcatExceptionToString(Exception exception, StringBuilder stringBuilder) {
        stringBuilder.append(exception.toString());
        return stringBuilder.toString();
    }

    /**
     * Appends the runtime class name of x, not its toString value, and returns the builder's whole
     * text.
     */
    public static String concatXToString(Object x, StringBuilder stringBuilder) {
        stringBuilder.append(x.getClass().getName());
        return stringBuilder.toString();
    }

    public static String concatXToStringWithSuffix(Object x, StringBuilder stringBuilder, String suffix) {
        stringBuilder.append(x.getClass().getName());
        stringBuilder.append(suffix);
        return stringBuilder.toString();
    }

    /**
     * Like concatXToString, it records only the class name of the parameters object.
     */
    public static String concatCipherParametersToString(CipherParameters cipherParameters, StringBuilder stringBuilder) {
        stringBuilder.append(cipherParameters.getClass().getName());
        return stringBuilder.toString();
    }

    public static String concat(String b, String c) {
        return b + c;
    }

    public static String concat(String b, String c, String d) {
        return b + c + d;
    }

    public static String concatFragment(String b, Fragment fragment, String c) {
        return b + fragment + c;
    }

    public static String concatConcatInt(String b, int c) {
        return b + c;
    }

    public static String concatConcatLong(String b, long c) {
        return b + c;
    }


    /**
     * Plain int addition, so large inputs wrap around on overflow.
     */
    public static int sumInts(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    /**
     * The Intent carries only the action, with no component, data or extras.
     */
    public static Intent getIntent(String str) {
        Intent intent = new Intent();
        intent.setAction(str);
        return intent;
    }

    /**
     * The int is appended in decimal between prefix and suffix, such as "a" + 5 + "b" giving
     * "a5b".
     */
    public static StringBuilder newStringBuilder(String prefix, int number, String suffix) {
        return new StringBuilder().append(prefix).append(number).append(suffix);
    }
}
