// Stand-in for the host data platform's class loader for customer programs and drivers (stubs/: the host cannot be had here).
package ln.base_util.classloader;

import java.net.URL;
import java.net.URLClassLoader;

public class CustomerProgramFileClassLoader extends URLClassLoader {
    public CustomerProgramFileClassLoader(final URL[] urls, final ClassLoader parent) {
        super(urls, parent);
    }
}
