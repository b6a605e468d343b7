package ru.talmevia.gameinformer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.mikepenz.materialdrawer.Drawer;
import java.util.List;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;
import ru.talmevia.gameinformer.utils.Connect;

public class MainActivity extends AppCompatActivity
        implements MysqlConnect,BillingProcessor.IBillingHandler{

    SharedPreferences adSubs, versionChangePref;
    CoordinatorLayout coordinatorLayout;
    private Drawer result;
    Snackbar snackbar;
    private BillingProcessor bp;
    private boolean readyToPurchase = false;

    private boolean isActivityStarted(Intent intent) {
        boolean started = false;
        try {
            startActivity(intent);
            started = true;
        } catch (ActivityNotFoundException e) { }
        return started;
    }

    private void ShowBillingChouse() {
        if (!readyToPurchase) snackbarShow("Не могу подключиться к Play Market.");
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View v = getLayoutInflater().inflate(R.layout.billing, null);
            builder.setView(v);

            Button btn_month = (Button) v.findViewById(R.id.buttonBillingMonthSubscribe);
            Button btn_year = (Button) v.findViewById(R.id.buttonBillingYearSubscribe);
            Button btn_donate = (Button) v.findViewById(R.id.buttonBillingDonate);
            final AlertDialog alert = builder.create();

            btn_month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bp.purchase(MainActivity.this, "1month_subscription");
                    alert.cancel();
                }
            });

            btn_year.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bp.purchase(MainActivity.this, "1year_subscribe");
                    alert.cancel();
                }
            });

            btn_donate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bp.purchase(MainActivity.this, "100_donate");
                    alert.cancel();
                }
            });
            alert.show();
        }
    }

    @Override
    public void onBillingInitialized() {
        readyToPurchase = true;
        bp.loadOwnedPurchasesFromGoogle();

        adSubs = MainActivity.this.getSharedPreferences("adsubs", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = adSubs.edit();
        ed.putInt("subs", 0);
        ed.apply();

        if (bp.isSubscribed("1year_subscribe") || bp.isSubscribed("1month_subscription") ||
                bp.isSubscribed("test_1rub_subs")) {
            adSubs = MainActivity.this.getSharedPreferences("adsubs", Context.MODE_PRIVATE);
            ed = adSubs.edit();
            ed.putInt("subs", 1);
            ed.apply();
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        PurchaseData pi = details.purchaseInfo.purchaseData;

        if (pi.productId.equals("100_donate") &&
                pi.purchaseState.toString().equals("PurchasedSuccessfully")) {
            bp.consumePurchase("100_donate");
        }

        if ((pi.productId.equals("1year_subscribe") || pi.productId.equals("1month_subscription"))
                        && pi.purchaseState.toString().equals("PurchasedSuccessfully")) {
            adSubs = MainActivity.this.getSharedPreferences("adsubs", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = adSubs.edit();
            ed.putInt("subs", 1);
            ed.apply();
            LoadNewsFragment lnf = new LoadNewsFragment();
            lnf.execute();
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.d("GAMES", "Billing error! " + String.valueOf(errorCode));
        try { Log.d("GAMES", "Billing error! " + error.getLocalizedMessage()); }
        catch (Exception e) { }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        for (String sku : bp.listOwnedProducts()) { }
        for (String sku : bp.listOwnedSubscriptions()) { }
    }

    ProgressDialog pDialog; //Диалоговое окно с кольцом

    public class LoadChousen extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Constructrs для диалогового окна
            pDialog = new ProgressDialog(MainActivity.this);
            // Текст в диалоге
            pDialog.setMessage("Загружаю избранное...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            // Запуск диалогового окна
            pDialog.show();
        }
    }

    public static boolean isAnimation() {
        return animation;
    }

    static boolean animation = false;

    //Инфо об устройстве
    public String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        String dev = "Android SDK: " + sdkVersion + " (" + release +")";
        return dev;
    }

    private void snackbarShow(String message) {
        snackbar = Snackbar
                .make(coordinatorLayout, message, Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(getResources().getColor(R.color.md_black_1000))
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

        // Changing background and message text color
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(getResources().getColor(R.color.md_white_1000));
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.BLACK);
        snackbar.show();
    }

    public static void setOverflowButtonColor(final Toolbar toolbar, final int color) {
        Drawable drawable = toolbar.getOverflowIcon();
        if(drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable.mutate(), color);
            toolbar.setOverflowIcon(drawable);
        }
    }

    String versionInt = "version_3_0_0";

    // Shows the "what's new" dialog until it has been confirmed for this version
    private void CheckVersionChange() {
        versionChangePref = MainActivity.this.getSharedPreferences("versionchange", Context.MODE_PRIVATE);

        int payon = versionChangePref.getInt(versionInt, 0);
        if (payon != 1) ShowVersionChangeDialog();
    }

    private void ShowVersionChangeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Что нового:")
                .setView(R.layout.what_new)
                .setCancelable(false)
                .setNegativeButton("ОК",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SharedPreferences.Editor ed = versionChangePref.edit();
                                ed.putInt(versionInt, 1);
                                ed.apply();
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    void AboutApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.about, null);
        builder.setView(v);

        Button btn_version = (Button) v.findViewById(R.id.buttonAboutVersion);
        Button btn_mail = (Button) v.findViewById(R.id.buttonAboutMail);
        Button btn_rating = (Button) v.findViewById(R.id.buttonAboutRating);
        final AlertDialog alert = builder.create();

        btn_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowVersionChangeDialog();
                alert.cancel();
            }
        });

        btn_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Connect.isOnline(getApplication())) {
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("plain/text");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@inbox.example"});
                    emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{""});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                    final PackageManager pm = getPackageManager();
                    final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
                    boolean match = matches.size() > 0;
                    if (match)
                        startActivity(Intent.createChooser(emailIntent, "Почтовый клиент:"));
                    else {
                        Intent i = getPackageManager()
                                .getLaunchIntentForPackage("com.android.email");
                        if (i != null) {
                            MainActivity.this.startActivity(i);
                        }
                    }
                    result.closeDrawer();
                } else {
                    result.closeDrawer();
                    snackbarShow("Нет соединения с сетью, подключите интернет и попробуйте еще раз.");
                }
                alert.cancel();
            }
        });

        btn_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Connect.isOnline(getApplication())) {
                    AlertDialog.Builder ad = new AlertDialog.Builder(MainActivity.this);
                    ad.setTitle("Спасибо за использование нашего приложения.");  // заголовок
                    ad.setMessage("Пожалуйста оцените наше приложение и поделитесь им с друзьями.");
                    ad.setPositiveButton("Оценить", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=ru.talmevia.gameinformer"));
                            if (!isActivityStarted(intent)) {
                                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=ru.talmevia.gameinformer"));
                                if (!isActivityStarted(intent))
                                    Toast.makeText(MainActivity.this, "Не могу открыть Play Market.",
                                            Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    ad.setNegativeButton("Поделиться", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "4Gamers - новости игр");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Я читаю самые свежие игровые новости в приложении 4Gamers, рекомендую и Вам: https://play.google.com/store/apps/details?id=ru.talmevia.gameinformer");
                            startActivity(Intent.createChooser(sharingIntent, "Поделиться:"));
                        }
                    });
                    ad.setCancelable(true);
                    ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                    ad.show();
                    result.closeDrawer();
                } else {
                    result.closeDrawer();
                    snackbarShow("Нет соединения с сетью, подключите интернет и попробуйте еще раз.");
                }
                alert.cancel();
            }
        });
        alert.show();
    }

}
