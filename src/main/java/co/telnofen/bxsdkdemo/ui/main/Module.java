/*
 * Gson target for the module configuration JSON; field names must equal the JSON keys.
 */
package co.telnofen.bxsdkdemo.ui.main;

import java.util.List;

public class Module {

    public boolean enable;
    public String url;
    public List<Modules> modules;

    public static class Modules {

        public String moduleName;
        public String moduleUrl;
        public String moduleImageUrl;

    }
}
