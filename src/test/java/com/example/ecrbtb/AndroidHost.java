package com.example.ecrbtb;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.mvp.login.biz.OnLoginListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.okhttp.RetrofitClient;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.DBHelper;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.disposables.Disposable;
import okhttp3.OkHttpClient;

import stubserver.StandInServer;
import stubserver.State;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the part of Android that Robolectric leaves out: it runs the services the app starts, opens
 * the activities the app starts, and runs the main looper while the stand-in server answers.
 */
public final class AndroidHost {

    /**
     * The port of the app's default server setting (res/values/config.xml). With
     * -Dstandin.port=N the stand-in listens there instead and the app's saved server settings
     * point at it, so that two test runs can share this machine.
     */
    public static final int PORT = Integer.getInteger("standin.port", 18080);

    private static StandInServer server;
    /** Bumped by each server(): what a last test's calls hand to the main thread is dropped. */
    private static int generation;
    private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    private AndroidHost() {
    }

    /**
     * Call first in each test: the stand-in server (started once) with its state back at the seed,
     * and the app as on a fresh install. Robolectric gives each test a new application and new
     * prefs, but the app's static singletons (the Biz classes, the database, the activity stack,
     * EventBus, the HTTP client) outlive a test: the screens of the last test are destroyed, the
     * database is emptied and the singletons are built again on the new application.
     */
    public static StandInServer server() {
        finishLastTestsCalls();
        dropLastTestsAnswers();
        if (server == null) {
            server = StandInServer.start(PORT);
        } else {
            server.reset();
        }
        for (ActivityController<? extends Activity> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                try {
                    controller.pause().stop().destroy();
                } catch (RuntimeException e) {
                    // A screen of the last test whose receivers went with that test's application.
                }
            }
        }
        controllers.clear();
        AppManager.getAppManager().finishAllActivity();
        try {
            // Screens built outside launch() may still be registered: start a new default bus.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (PORT != 18080) {
            prefs().edit()
                    .putString("api_url", server.baseUrl()).putString("base_url", server.baseUrl())
                    .putString("image_url", server.baseUrl()).commit();
            MyApplication.getInstance().initBaseUrl();
            Constants.PICTURE_URL = server.baseUrl();
            Constants.VISIT_STAT_URL = server.baseUrl();
        }
        try {
            DBHelper.getInstance().dropDb();
            renewSingletons();
            RetrofitClient.resetInstance(RuntimeEnvironment.getApplication());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /**
     * Calls the last test left under way would answer into this one (a late 4004 logs the new
     * test's user out, say): cancel them, let their answers land now, and drop what they start.
     */
    private static void finishLastTestsCalls() {
        try {
            Field field = RetrofitClient.class.getDeclaredField("okHttpClient");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            if (client != null) {
                client.dispatcher().cancelAll();
                long end = System.currentTimeMillis() + 5000;
                while (client.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                    Thread.sleep(10);
                }
                Thread.sleep(50);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) {
            // dropped
        }
        while (shadowOf(app).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /**
     * An answer the last test's call brings in late would land in the next test (a 4004 logs the
     * new test's user out, a destroyed screen is written to): the main thread scheduler the app
     * gets from now on runs its work only while its test and application last.
     */
    @SuppressWarnings("deprecation")
    private static void dropLastTestsAnswers() {
        generation++;
        RxAndroidPlugins.setMainThreadSchedulerHandler(main -> {
            int own = generation;
            Application ownApp = RuntimeEnvironment.getApplication();
            return new Scheduler() {
                @Override
                public Worker createWorker() {
                    Worker worker = main.createWorker();
                    return new Worker() {
                        @Override
                        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                            return worker.schedule(() -> {
                                if (own == generation && ownApp == RuntimeEnvironment.application) {
                                    run.run();
                                }
                            }, delay, unit);
                        }

                        @Override
                        public void dispose() {
                            worker.dispose();
                        }

                        @Override
                        public boolean isDisposed() {
                            return worker.isDisposed();
                        }
                    };
                }
            };
        });
    }

    /** Takes the stand-in server down (the next server() starts it again). */
    public static void stopServer() {
        server.stop();
        server = null;
    }

    /** Builds each SingletonHolder.INSTANCE of the app's classes again on the new application. */
    private static void renewSingletons() throws Exception {
        // The folder of the app's classes: BaseBiz.class lies three folders below it.
        File classes = new File(BaseBiz.class.getResource("BaseBiz.class").toURI()).getParentFile().getParentFile().getParentFile().getParentFile();
        List<File> holders = new ArrayList<>();
        findHolders(classes, holders);
        Context app = RuntimeEnvironment.getApplication();
        for (File file : holders) {
            String path = classes.toURI().relativize(file.toURI()).getPath();
            Class<?> holder = Class.forName(path.replace('/', '.').replace(".class", ""), false, BaseBiz.class.getClassLoader());
            // The holder's own initializer builds on the class's static mContext: set it first.
            for (Class<?> c = holder.getEnclosingClass(); c != Object.class; c = c.getSuperclass()) {
                try {
                    Field context = c.getDeclaredField("mContext");
                    if (Modifier.isStatic(context.getModifiers())) {
                        context.setAccessible(true);
                        context.set(null, app);
                        break;
                    }
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
            Field instance = holder.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            Constructor<?> constructor = holder.getEnclosingClass().getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            instance.set(null, constructor.newInstance(app));
        }
    }

    private static void findHolders(File dir, List<File> holders) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findHolders(file, holders);
            } else if (file.getName().endsWith("$SingletonHolder.class")) {
                holders.add(file);
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The newest activity that is not finishing, or null. */
    public static Activity current() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** Runs what is due on the main looper, then the started services, then opens started activities. */
    @SuppressWarnings("unchecked")
    public static void step() {
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<?> cls = classOf(intent);
            if (IntentService.class.isAssignableFrom(cls)) {
                Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create().handleIntent();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            Class<?> cls = classOf(intent);
            if (cls != null && Activity.class.isAssignableFrom(cls)) {
                launch((Class<? extends Activity>) cls, intent);
            }
        }
    }

    private static Class<?> classOf(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Steps until the condition holds; false when it did not within the time given. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Lets the app's clock run on, so delayed messages and timers come due. */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        step();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's saved settings. */
    public static SharedPreferences prefs() {
        return app().getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
    }

    /** Reads the stand-in's state under its lock. */
    public static <T> T state(Function<State, T> read) {
        State state = server.state();
        synchronized (state) {
            return read.apply(state);
        }
    }

    /** Changes the stand-in's state under its lock. */
    public static void change(Consumer<State> change) {
        state(s -> {
            change.accept(s);
            return null;
        });
    }

    /** A copy of the record of the stand-in's list whose key has the value (int or String), or null. */
    public static JsonObject record(String list, String key, Object value) {
        return state(s -> {
            JsonObject found = value instanceof Integer ? s.find(list, key, (Integer) value) : s.find(list, key, (String) value);
            return found == null ? null : found.deepCopy();
        });
    }

    /** Copies of the records of the stand-in's list that keep takes. */
    public static List<JsonObject> records(String list, Predicate<JsonObject> keep) {
        return state(s -> {
            List<JsonObject> copies = new ArrayList<>();
            for (JsonObject found : s.filter(list, keep)) {
                copies.add(found.deepCopy());
            }
            return copies;
        });
    }

    public static int number(String list, int id, String key) {
        return record(list, "Id", id).get(key).getAsInt();
    }

    public static double amount(String list, int id, String key) {
        return record(list, "Id", id).get(key).getAsDouble();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Clicks the view and runs what the click starts (see step). */
    public static void click(View view) {
        view.performClick();
        step();
    }

    /** Clicks the view and runs what is due on the main looper: screens it starts are not opened (see started). */
    public static void clickOnly(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Starts the app from the launcher the manifest names, as on a tap on its icon, and runs it
     * until it rests on a screen that waits for the user: the welcome screen works on its own, and
     * the cover and daily-picture screens count down (the app's clock is run on for them), and the
     * guide of a fresh install is skipped.
     */
    public static Activity startApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(classOf(launcher).asSubclass(Activity.class), launcher);
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            Activity before = current();
            waitFor(() -> current() != before, 500);
            String name = current() == null ? "" : current().getClass().getSimpleName();
            if (current() == before && name.equals("GuideActivity")) {
                // A fresh install shows the guide first: the user skips it.
                click(current(), R.id.btn_exit_guide);
                continue;
            }
            if (current() == before && !PASSING.contains(name)) {
                return current();
            }
            if (current() == before) {
                advance(1000);
            }
        }
        return current();
    }

    /** Screens the start chain passes through on its own. */
    private static final List<String> PASSING = java.util.Arrays.asList("WelcomeActivity", "AppCoverActivity", "OneDayOnePicActivity");

    /**
     * Logs in through the login screen as a store (or a supplier), starting the app first when no
     * login screen is shown, and returns the screen the login opens.
     */
    public static Activity login(boolean supplier, String account, String password) {
        Activity login = current() instanceof LoginActivity ? current() : startApp();
        if (supplier) {
            click(login, R.id.tv_supplier_login);
        }
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        waitFor(() -> current() != null && !(current() instanceof LoginActivity), 10000);
        return current();
    }

    /**
     * Opens the login screen straight, once the site settings the welcome screen loads are in
     * (they decide where a store login lands), and waits until it shows the register link.
     */
    public static LoginActivity openLogin() {
        GetCoreConfigService.startActionGetWebSite(app());
        if (!waitFor(() -> UserBiz.getInstance(app()).initWebSite() != null, WAIT)) {
            throw new AssertionError("no site settings");
        }
        LoginActivity login = launch(LoginActivity.class);
        if (!waitFor(() -> login.findViewById(R.id.tv_register).getVisibility() == View.VISIBLE, WAIT)) {
            throw new AssertionError("no register link");
        }
        return login;
    }

    /**
     * Logs in through the app's own login code (UserBiz) without the login screen: flag 1 a store,
     * 2 a supplier, password 123456; when the account names several stores, the one called storeName.
     */
    public static void loginByBiz(int flag, String account, String storeName) {
        final UserBiz userBiz = UserBiz.getInstance(app());
        final boolean[] done = {false};
        final String[] failed = {null};
        userBiz.requetLogin(flag, account, "123456", new OnLoginListener() {
            @Override
            public void loginSuccess(String token) {
                done[0] = true;
            }

            @Override
            public void loginSuccess(List<User> userList) {
                for (User user : userList) {
                    if (user.Name.equals(storeName)) {
                        userBiz.requetUserLogin(user, this);
                    }
                }
            }

            @Override
            public void loginFailed(String message) {
                failed[0] = String.valueOf(message);
            }
        });
        if (!waitFor(() -> done[0] || failed[0] != null, WAIT) || failed[0] != null) {
            throw new AssertionError("login: " + failed[0]);
        }
    }

    /**
     * Fetches the mall's settings as the main screen does on start (with website, the site's as
     * well) and waits until loaded says they are in.
     */
    public static void loadSettings(boolean website, BooleanSupplier loaded) {
        GetCoreConfigService.startActionGetCoreConfig(app());
        if (website) {
            GetCoreConfigService.startActionGetWebSite(app());
        }
        if (!waitFor(loaded, WAIT)) {
            throw new AssertionError("settings not loaded");
        }
    }

    /** The main screen, once the footbar the stand-in sets (with its tab 购物车) is on it. */
    public static MainActivity openMain() {
        MainActivity main = launch(MainActivity.class);
        if (!waitFor(() -> visibleTexts(main.findViewById(R.id.bottom_bar)).contains("购物车"), WAIT)) {
            throw new AssertionError("no footbar");
        }
        return main;
    }

    /** The first fragment of the class that the activity has added and not hidden, or null. */
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> cls) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment) && fragment.isAdded() && !fragment.isHidden()) {
                return cls.cast(fragment);
            }
        }
        return null;
    }

    /** The request of the screen the app asked to start last, taken so that it is not opened. */
    public static Intent started() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing started");
        }
        return intent;
    }

    /**
     * Runs the main looper until the app asks to start a screen of the class and returns that
     * request without opening the screen; screens asked for before it are opened.
     */
    public static Intent started(Class<? extends Activity> cls) {
        long end = System.currentTimeMillis() + WAIT;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app()).peekNextStartedActivity();
            if (next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return shadowOf(app()).getNextStartedActivity();
            }
            if (next != null) {
                step();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** Waits for the app to start its web screen and returns the page asked for (not opened: see started). */
    public static String startedWebPage() {
        return started(MerchantWebActivity.class).getStringExtra("merchant_url");
    }

    private static NetworkInfo network;

    /** Takes the device off the network (online(true) brings it back). */
    public static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /** How long the helpers below wait for the app (ms). */
    public static final long WAIT = 10000;

    /** The visible view under root that shows exactly text, or null. */
    public static View withText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing text (or its nearest clickable parent), waiting for it when not shown yet. */
    public static void tap(View root, String text) {
        click(clickable(root, text));
    }

    /** Taps as tap does, opening no screen the tap starts (see started). */
    public static void tapOnly(View root, String text) {
        clickOnly(clickable(root, text));
    }

    private static View clickable(View root, String text) {
        if (withText(root, text) == null && !shows(root, text)) {
            throw new AssertionError("no view shows " + text);
        }
        View view = withText(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Scrolls to the first row whose item matches (waiting for it) and returns its view. */
    public static View row(RecyclerView list, Predicate<Object> match) {
        final int[] at = {-1};
        BooleanSupplier found = () -> {
            List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            for (int i = 0; i < data.size(); i++) {
                if (match.test(data.get(i))) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        };
        if (!found.getAsBoolean() && !waitFor(found, WAIT)) {
            throw new AssertionError("no such row");
        }
        list.scrollToPosition(at[0]);
        step();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(at[0]);
        if (holder == null) {
            throw new AssertionError("row " + at[0] + " not laid out");
        }
        return holder.itemView;
    }

    /** The row of the list (of those laid out) whose views show text. */
    public static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Pulls the list down as a finger would: the refresh layout's listener hears onRefresh. */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        step();
    }

    /** Waits until a view under root shows text. */
    public static boolean shows(View root, String text) {
        return waitFor(() -> withText(root, text) != null, WAIT);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the newest toast says text. */
    public static boolean toastShows(String text) {
        return waitFor(() -> text.equals(toast()), WAIT);
    }

    /** The window of the newest dialog when it is showing, else null. */
    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    /** Waits for a showing dialog with text and returns its window. */
    public static View dialogWith(String text) {
        final View[] found = {null};
        boolean shown = waitFor(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                View window = dialogs.get(i).getWindow().getDecorView();
                if (dialogs.get(i).isShowing() && withText(window, text) != null) {
                    found[0] = window;
                    return true;
                }
            }
            return false;
        }, WAIT);
        if (!shown) {
            throw new AssertionError("no dialog shows " + text);
        }
        return found[0];
    }

    /** Waits until a screen of that class is the current one and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T opened(Class<T> cls) {
        if (!waitFor(() -> cls.isInstance(current()), WAIT)) {
            throw new AssertionError("not opened: " + cls.getSimpleName() + ", current " + current());
        }
        return (T) current();
    }

    /** The texts of the visible TextViews (buttons and edit fields included) under a view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
