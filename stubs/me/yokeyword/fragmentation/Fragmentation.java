// Stand-in for Fragmentation (me.yokeyword.fragmentation, not served by any registry): only the
// global builder the preview activity installs. Its settings (stack view mode, debug) have no effect.
package me.yokeyword.fragmentation;

public class Fragmentation {
    public static final int NONE = 0;
    public static final int SHAKE = 1;
    public static final int BUBBLE = 2;

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static class FragmentationBuilder {
        public FragmentationBuilder stackViewMode(int mode) {
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            return this;
        }

        /**
         * Keeps nothing, unlike the library, where install sets the instance that getDefault()
         * returns.
         */
        public Fragmentation install() {
            return new Fragmentation();
        }
    }
}
