package com.example.ecrbtb;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.okhttp.RetrofitClient;
import com.example.ecrbtb.utils.DBHelper;

import stubserver.StandInServer;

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
            RuntimeEnvironment.getApplication().getSharedPreferences("b2b_preference", Context.MODE_PRIVATE).edit()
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

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        step();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Starts the app from the launcher the manifest names, as on a tap on its icon, and runs it
     * until it rests on a screen that waits for the user: the welcome screen works on its own, and
     * the cover and daily-picture screens count down (the app's clock is run on for them).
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
