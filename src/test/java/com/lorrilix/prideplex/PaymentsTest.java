/*
 * Drives the app through Robolectric against the server that ServerRule runs, from a signed-in
 * start through the packs screen, its billing choices and payment modes, coupons, activation codes
 * and My Subscriptions. The helpers build on each other in a fixed order: start signs in and
 * launches MainActivity, packs opens a paid movie and follows its Subscribe tap to PacksActivity,
 * billingChoices picks a plan and passes the billing information sheet, and packDetail chooses
 * payment in the app to reach PackDetailFragment. current reads whichever fragment the packs
 * screen's navigation host shows, so tests can follow moves between the pack, coupon, net banking
 * and card screens. Assertions read views, toasts and dialogs as well as the server's recorded
 * requests and per-session logs.
 */
package com.lorrilix.prideplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.activities.ActivationCodeActivity;
import com.lorrilix.prideplex.activities.FAQSubscriptionActivity;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.home_tab.HomeContainerFragmentTabs;
import com.lorrilix.prideplex.fragments.HomeFragmentNew;
import com.lorrilix.prideplex.activities.MoviesAssetDetailActivity;
import com.lorrilix.prideplex.activities.NumberValidation;
import com.lorrilix.prideplex.activities.PrivacyPolicy;
import com.lorrilix.prideplex.activities.PromotionalBannerActivity;
import com.lorrilix.prideplex.payment.razorpay_sdk.CardFragment;
import com.lorrilix.prideplex.payment.razorpay_sdk.CouponFragment;
import com.lorrilix.prideplex.payment.razorpay_sdk.NetBankingFragment;
import com.lorrilix.prideplex.payment.razorpay_sdk.PackDetailFragment;
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksActivity;
import com.lorrilix.prideplex.subscription.MySubscriptionActivity;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Packs, payments, coupons, activation codes and subscriptions: all answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    /**
     * Starts the server before each test and stops it after; tests reach it through
     * serverRule.server and sign in with signedIn.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * The MainActivity that start launched; tests that leave the packs screen use it again to
     * reopen a movie's details.
     */
    private MainActivity main;
    /**
     * The session id that signedIn returned, used to look up the server's record of this session,
     * to read its logs or to mark it logged out.
     */
    private String session;

    /** Signs in as the app keeps a signed-in user (session and profile) and starts the app. */
    private void start() {
        // signedIn stores the session in the preferences before launch, so the app starts already
        // signed in.
        session = serverRule.signedIn("member@example.com");
        // The profile is stored before the launch below, alongside the session, so the app starts
        // with both; the mobile number is left empty.
        AppSharedPrefrence.putString(RuntimeEnvironment.getApplication(), AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO,
                "{\"error_code\":200,\"result\":{\"emailaddress\":\"member@example.com\",\"mobile\":\"\",\"first_name\":\"Alex\"}}");
        main = AppDriver.launchMain();
        // MainActivity starts the promotional banner screen on launch; the test takes that start
        // and carries on in main itself.
        AppDriver.started(main, PromotionalBannerActivity.class);
    }

    /** Opens More and taps the row titled title. */
    private <T extends Activity> T fromMore(String title, Class<T> type) {
        // Each call signs in and launches again, so a test uses fromMore once, in place of start.
        start();
        AppDriver.tapMoreRow(main, title);
        // Returns the activity of the given type that MainActivity started after the tap.
        return AppDriver.follow(main, type);
    }

    /** The detail screen of the paid movie, as its tile opens it, showing Subscribe. */
    private MoviesAssetDetailActivity paidMovie() {
        // Requires that main has just been asked to open a movie's details.
        MoviesAssetDetailActivity movie = AppDriver.follow(main, MoviesAssetDetailActivity.class);
        // An empty title means the details have not arrived yet; the button checks below would be
        // read too early.
        AppDriver.waitUntil("the movie's details", () -> ((TextView) movie.findViewById(R.id.tv_title)).getText().length() > 0);
        // The paid layout shown and the free one hidden is the locked state; the card test calls
        // this again to check the movie stays locked after the failed payment.
        assertEquals(View.VISIBLE, movie.findViewById(R.id.ll_play_paid).getVisibility());
        assertEquals(View.GONE, movie.findViewById(R.id.ll_play_free).getVisibility());
        return movie;
    }

    /** The packs screen with its plans listed, once the screen that opens it has started it. */
    private static PacksActivity packsFrom(Activity from) {
        // The screen passed in must be the one that started PacksActivity, since follow looks for
        // the start there.
        PacksActivity packs = AppDriver.follow(from, PacksActivity.class);
        RecyclerView groups = packs.findViewById(R.id.recyclerViewPacks);
        // Waits until an adapter is set and at least one row is laid out, since the plans load
        // from the server.
        AppDriver.waitUntil("the packs", () -> groups.getAdapter() != null && groups.getChildCount() > 0);
        // A further short pass after the first rows appear, before tests read the rows' texts.
        AppDriver.pass(100);
        return packs;
    }

    /** A paid movie's Subscribe: the packs screen with the movie's plans. */
    private PacksActivity packs() {
        start();
        // Opens the details of movie MOV040 through MainActivity, as its tile would.
        main.assetDetailsPage("movie", "MOV040", "MOV040");
        MoviesAssetDetailActivity movie = paidMovie();
        // ll_play_paid is the Subscribe action shown while the movie is locked.
        movie.findViewById(R.id.ll_play_paid).performClick();
        return packsFrom(movie);
    }

    private static Fragment current(PacksActivity packs) {
        NavHostFragment host = (NavHostFragment) packs.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView);
        // Runs pending work first so a navigation just triggered has replaced the shown fragment
        // before it is read.
        AppDriver.idle();
        // The first child of the navigation host is the destination on screen; with no child this
        // throws rather than returning null.
        return host.getChildFragmentManager().getFragments().get(0);
    }

    /** Taps the plan named name, and Continue on the billing information sheet. */
    private View billingChoices(PacksActivity packs, String name) {
        // findText returns null when no visible view shows the name, and the next line then fails;
        // the clickable row is the text's parent.
        View plan = findText(packs.findViewById(R.id.recyclerViewPacks), name);
        ((View) plan.getParent()).performClick();
        // Lets the tap's information sheet be added before it is looked up by its tag.
        AppDriver.idle();
        DialogFragment info = (DialogFragment) packs.getSupportFragmentManager().findFragmentByTag("AlternateBillingInfo");
        // Continue on the information sheet opens the second sheet, tagged AlternateBilling, once
        // the next idle has run.
        info.requireView().findViewById(R.id.btnContinue).performClick();
        AppDriver.idle();
        // The returned view holds the billing choices, among them layoutApp and layoutGooglePlay.
        return ((DialogFragment) packs.getSupportFragmentManager().findFragmentByTag("AlternateBilling")).requireView();
    }

    /** A plan paid in the app: the pack screen with its payment modes listed. */
    private PackDetailFragment packDetail(PacksActivity packs) {
        // layoutApp chooses paying in the app, which navigates the packs screen to
        // PackDetailFragment.
        billingChoices(packs, "Premium Monthly").findViewById(R.id.layoutApp).performClick();
        AppDriver.idle();
        PackDetailFragment detail = (PackDetailFragment) current(packs);
        RecyclerView modes = detail.requireView().findViewById(R.id.recyclerViewPaymentMode);
        // Waits for exactly four rows, the four payment modes whose titles the card test checks in
        // order.
        AppDriver.waitUntil("the payment modes", () -> modes.getAdapter() != null && modes.getChildCount() == 4);
        return detail;
    }

    /**
     * Searches depth-first in child order and returns the first match; a TextView matches only
     * while visible, but the children of a hidden group are still searched.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Robolectric's WebView renders nothing, so the page is fetched again from the last URL it was
     * given; with no URL loaded, new URL fails and the test throws.
     */
    private static String page(WebView web) throws Exception {
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aPaidMovieOpensThePacksWithItsPlans() throws Exception {
        PacksActivity packs = packs();
        // The movie's code reaches the packs screen as its charge_code extra.
        assertEquals("MOV040", packs.getIntent().getStringExtra("charge_code"));
        RecyclerView groups = packs.findViewById(R.id.recyclerViewPacks);
        List<String> texts = AppDriver.texts(groups);
        assertTrue(texts.toString(), texts.containsAll(List.of("Pride Premium", "Premium Monthly", "INR 199", "INR 249",
                "VALIDITY: 30 days", "Premium Yearly", "INR 1499")));
        // the live pass covers no movie
        assertEquals(1, groups.getAdapter().getItemCount());
        // The plans come from the server's get_packs_by_group request.
        assertTrue(serverRule.server.requests.stream().anyMatch(r -> r.startsWith("POST /api/get_packs_by_group")));

        // The privacy link on the packs screen opens PrivacyPolicy, whose web view loads the
        // policy page.
        packs.findViewById(R.id.tvPrivacy).performClick();
        Activity privacy = AppDriver.follow(packs, PrivacyPolicy.class);
        assertTrue(page(privacy.findViewById(R.id.PackWeb)).contains("<h1>Privacy Policy</h1>"));
    }

    @Test
    public void theSubscribeBannerOpensEveryPack() {
        start();
        HomeContainerFragmentTabs tabs = (HomeContainerFragmentTabs) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Switches the home tabs to Shows by tapping the visible tab title.
        findText(tabs.requireView().findViewById(R.id.home_tabs), "Shows").performClick();
        // A one-slot array lets the wait's lambda hand the found list back out, since the lambda
        // can only capture effectively final locals.
        RecyclerView[] shows = new RecyclerView[1];
        // Each try looks for the HomeFragmentNew whose SLUG is shows and has a view, scrolls its
        // list to the last row and lays it out, and succeeds only once that row has a bannerImage.
        AppDriver.waitUntil("the Shows tab's banner", () -> {
            for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
                if (page instanceof HomeFragmentNew && "shows".equals(page.getArguments().getString("SLUG")) && page.getView() != null) {
                    shows[0] = page.getView().findViewById(R.id.recyclerViewHomeCategory);
                }
            }
            if (shows[0] == null || shows[0].getAdapter() == null || shows[0].getAdapter().getItemCount() == 0) {
                return false;
            }
            shows[0].scrollToPosition(shows[0].getAdapter().getItemCount() - 1);
            AppDriver.idle();
            RecyclerView.ViewHolder last = shows[0].findViewHolderForAdapterPosition(shows[0].getAdapter().getItemCount() - 1);
            return last != null && last.itemView.findViewById(R.id.bannerImage) != null;
        });
        // The same last row that the wait found, looked up again outside the lambda.
        RecyclerView.ViewHolder banner = shows[0].findViewHolderForAdapterPosition(shows[0].getAdapter().getItemCount() - 1);
        banner.itemView.findViewById(R.id.bannerImage).performClick();
        PacksActivity packs = packsFrom(main);
        // The banner opens the packs with an empty charge_code, not tied to an asset, and lists
        // two groups where a movie's Subscribe lists one.
        assertEquals("", packs.getIntent().getStringExtra("charge_code"));
        assertEquals(2, ((RecyclerView) packs.findViewById(R.id.recyclerViewPacks)).getAdapter().getItemCount());
    }

    @Test
    public void anExpiredSessionAsksForTheMobileNumberInsteadOfThePacks() {
        MySubscriptionActivity subscriptions = fromMore("My Subscriptions", MySubscriptionActivity.class);
        // The session is marked logged out only after My Subscriptions has opened, so only the
        // requests that follow see it expired.
        serverRule.server.session(session).loggedOut = true;
        subscriptions.findViewById(R.id.btnViewPacks).performClick();
        PacksActivity packs = AppDriver.follow(subscriptions, PacksActivity.class);
        // PacksActivity starts NumberValidation instead, and no plan rows are laid out.
        AppDriver.started(packs, NumberValidation.class);
        assertEquals(0, ((RecyclerView) packs.findViewById(R.id.recyclerViewPacks)).getChildCount());
    }

    @Test
    public void googlePlayBillingAnswersUnpaid() {
        PacksActivity packs = packs();
        // layoutGooglePlay chooses billing through Google Play.
        billingChoices(packs, "Premium Monthly").findViewById(R.id.layoutGooglePlay).performClick();
        AppDriver.idle();
        android.app.AlertDialog alert = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The answer is an AlertDialog whose message says a premium pack is already active.
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("A premium pack is already active"));
        // The session's log holds no sendpurchaseinfotoserver entry, so no purchase was reported
        // to the server.
        assertFalse(serverRule.server.session(session).logs.stream().anyMatch(l -> l.startsWith("sendpurchaseinfotoserver")));
    }

    @Test
    public void aCatalogueCouponShowsItsDiscountAndAWrongOneItsMessage() {
        PacksActivity packs = packs();
        PackDetailFragment detail = packDetail(packs);
        // Apply coupon navigates the packs screen to CouponFragment.
        detail.requireView().findViewById(R.id.btnApplyCoupon).performClick();
        CouponFragment coupons = (CouponFragment) current(packs);
        RecyclerView list = coupons.requireView().findViewById(R.id.recyclerViewCoupon);
        AppDriver.waitUntil("the coupons", () -> list.getAdapter() != null && list.getChildCount() > 0);
        // the hidden coupon is not listed
        assertEquals(1, list.getAdapter().getItemCount());

        ((EditText) coupons.requireView().findViewById(R.id.etCoupon)).setText("NOPE");
        // An unknown code typed by hand answers with the server's message as a toast.
        coupons.requireView().findViewById(R.id.tvApplyCoupon).performClick();
        AppDriver.waitUntil("the coupon's message", () -> "This coupon code does not exist.".equals(ShadowToast.getTextOfLatestToast()));
        // The typed code was checked through the server, which logs it under activation_code.
        assertTrue(serverRule.server.session(session).logs.stream().anyMatch(l -> l.startsWith("activation_code")));

        // Applying the listed coupon navigates back to the pack screen, which loads the discount.
        list.getChildAt(0).findViewById(R.id.tvApply).performClick();
        AppDriver.waitUntil("the pack screen", () -> current(packs) instanceof PackDetailFragment);
        View view = current(packs).requireView();
        AppDriver.waitUntil("the applied coupon", () -> "Code PRIDE20 Applied Successfully.".contentEquals(((TextView) view.findViewById(R.id.tvAppliedCoupon)).getText()));
        // The pack price shown after PRIDE20 is applied.
        assertEquals("159", ((TextView) view.findViewById(R.id.tvPackPrice)).getText().toString());
    }

    @Test
    public void eachPaymentModeListsItsOptionsAndACardPaymentEndsUnpaid() {
        PacksActivity packs = packs();
        PackDetailFragment detail = packDetail(packs);
        RecyclerView modes = detail.requireView().findViewById(R.id.recyclerViewPaymentMode);
        // The four modes in their list order, read from the laid-out rows.
        assertEquals(List.of("UPI", "Debit / Credit card", "Wallet", "Net banking"), List.of(
                text(modes, 0, R.id.tvMode), text(modes, 1, R.id.tvMode), text(modes, 2, R.id.tvMode), text(modes, 3, R.id.tvMode)));
        // each row is laid out across the list, its title shown
        assertTrue(modes.getChildAt(0).findViewById(R.id.tvMode).getWidth() > modes.getWidth() / 2);

        // The wallet row expands in place and shows its wallets in a nested list.
        modes.getChildAt(2).performClick();
        AppDriver.idle();
        RecyclerView wallets = modes.getChildAt(2).findViewById(R.id.recyclerView);
        assertEquals(List.of("Paytm Wallet", "PhonePe Wallet", "Freecharge Wallet"), AppDriver.texts(wallets));
        wallets.getChildAt(0).performClick();
        AppDriver.idle();
        // The nested list is looked up again after the tap so it reads the rows as now laid out;
        // the tapped wallet shows its check mark.
        assertEquals(View.VISIBLE, ((RecyclerView) modes.getChildAt(2).findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.ivCheck).getVisibility());
        // Choosing a wallet shows the submit button on the pack screen.
        assertEquals(View.VISIBLE, detail.requireView().findViewById(R.id.btnSubmit).getVisibility());

        // Net banking, unlike the wallet, navigates to its own NetBankingFragment.
        modes.getChildAt(3).performClick();
        AppDriver.idle();
        NetBankingFragment banking = (NetBankingFragment) current(packs);
        RecyclerView banks = banking.requireView().findViewById(R.id.recyclerView);
        assertEquals(List.of("HDFC Bank", "ICICI Bank", "State Bank of India"), AppDriver.texts(banks));
        View submit = banking.requireView().findViewById(R.id.btnSubmit);
        // Submitting with no bank chosen only shows a toast.
        submit.performClick();
        assertEquals("Please select bank", ShadowToast.getTextOfLatestToast());
        banks.getChildAt(0).performClick();
        AppDriver.idle();
        // Toasts are cleared so the null check below proves the second submit showed none.
        ShadowToast.reset();
        submit.performClick();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        View progress = banking.requireView().findViewById(R.id.progressBar);
        // A visible progress bar shows the order was requested.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // the order can't be made here: the spinner stops and the user is told
        AppDriver.waitUntil("the order's failure", () -> progress.getVisibility() == View.GONE);
        assertEquals(packs.getString(R.string.subscription_error_msg), ShadowToast.getTextOfLatestToast());
        // Back returns to the pack screen, whose payment mode list is looked up again from the
        // fragment now shown.
        packs.onBackPressed();
        AppDriver.idle();

        RecyclerView again = current(packs).requireView().findViewById(R.id.recyclerViewPaymentMode);
        again.getChildAt(1).performClick();
        AppDriver.idle();
        // The card row expands and its debit choice navigates to CardFragment.
        again.getChildAt(1).findViewById(R.id.layoutDebit).performClick();
        AppDriver.idle();
        CardFragment card = (CardFragment) current(packs);
        View form = card.requireView();
        ((EditText) form.findViewById(R.id.etCardNumber)).setText("4111 1111 1111 1111");
        ((EditText) form.findViewById(R.id.etCardName)).setText("Alex");
        ((EditText) form.findViewById(R.id.etExpiryMonth)).setText("12");
        ((EditText) form.findViewById(R.id.etExpiryYear)).setText("2030");
        ((EditText) form.findViewById(R.id.etCvv)).setText("123");
        form.findViewById(R.id.btnSubmit).performClick();
        // The card payment ends with the server error toast.
        AppDriver.waitUntil("the card payment's answer", () -> packs.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
        // The packs screen stays open after the failure.
        assertFalse(packs.isFinishing());

        // the movie, opened again, is still locked
        packs.finish();
        // Opening MOV040 again and checking it through paidMovie shows it is still locked.
        main.assetDetailsPage("movie", "MOV040", "MOV040");
        paidMovie();
    }

    @Test
    public void aUpiCollectPaymentEndsUnpaid() {
        PacksActivity packs = packs();
        PackDetailFragment detail = packDetail(packs);
        RecyclerView modes = detail.requireView().findViewById(R.id.recyclerViewPaymentMode);
        modes.getChildAt(0).performClick();
        AppDriver.idle();
        // Entering a UPI id opens a dialog with the id field and a pay button.
        modes.getChildAt(0).findViewById(R.id.tvEnterUpi).performClick();
        AppDriver.idle();
        Dialog upi = ShadowDialog.getLatestDialog();
        ((EditText) upi.findViewById(R.id.etUpi)).setText("alex@upi");
        upi.findViewById(R.id.btnUpiPay).performClick();
        View progress = detail.requireView().findViewById(R.id.progressBar);
        // A visible progress bar shows the order was requested.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // the order can't be created: the payment service is not reached
        AppDriver.waitUntil("the order's failure", () -> progress.getVisibility() == View.GONE);
        // No PaymentDialog follows, since no order exists to pay.
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.lorrilix.prideplex.payment.razorpay_sdk.PaymentDialog);
    }

    @Test
    public void anActivationCodeIsRefused() {
        ActivationCodeActivity activation = fromMore("Activation Code", ActivationCodeActivity.class);
        // Submitting an empty code only shows the prompt toast.
        activation.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activation.getString(R.string.enter_activation_code), ShadowToast.getTextOfLatestToast());

        ((EditText) activation.findViewById(R.id.etActivationCode)).setText("PRIDE-2026");
        activation.findViewById(R.id.btnSubmit).performClick();
        // A wrong code answers with the server's refusal as a toast.
        AppDriver.waitUntil("the refusal", () -> "This activation code is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activation.isFinishing());
        // The screen stays open and ACTIVATION_FLAG stays false, so no activation was saved.
        assertFalse(AppSharedPrefrence.getBoolean(activation, AppSharedPrefrence.PREF_KEY.ACTIVATION_FLAG));
    }

    @Test
    public void mySubscriptionsOffersEveryPackAndTheSubscriptionFaq() throws Exception {
        MySubscriptionActivity subscriptions = fromMore("My Subscriptions", MySubscriptionActivity.class);
        // The screen shows the manage message from the app's strings.
        assertEquals(subscriptions.getString(R.string.subscription_manage_msg), ((TextView) subscriptions.findViewById(R.id.tvMessage)).getText().toString());
        subscriptions.findViewById(R.id.btnViewPacks).performClick();
        // View packs opens the packs screen listing both groups, as the Subscribe banner does.
        PacksActivity packs = packsFrom(subscriptions);
        assertEquals(2, ((RecyclerView) packs.findViewById(R.id.recyclerViewPacks)).getAdapter().getItemCount());
        packs.finish();

        // The FAQ link opens FAQSubscriptionActivity, whose web view loads the FAQ page.
        subscriptions.findViewById(R.id.tvFaq).performClick();
        Activity faq = AppDriver.follow(subscriptions, FAQSubscriptionActivity.class);
        assertTrue(page(faq.findViewById(R.id.PackWeb)).contains("<h1>Subscription FAQ</h1>"));
    }

    /**
     * Reads the laid-out child at position, not the adapter position, so it holds only while every
     * row is on screen.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }
}
