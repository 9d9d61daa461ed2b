package standin;

import com.wellaren.context.ApplicationContext;

/**
 * Stand-in for the device's install: the app as Android starts it, with the native library folder
 * that Android gives every installed app and Robolectric leaves unset (the image library asks for it).
 */
public class DeviceApplication extends ApplicationContext {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
        super.onCreate();
    }
}
