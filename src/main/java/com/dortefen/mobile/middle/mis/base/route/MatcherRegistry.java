/*
 * Holds the process-wide matcher lists. A static block creates five built-in matchers in a fixed
 * order, then classifyMatchers sorts them by type into implicit, explicit and provider lists. The
 * getters return these static lists themselves, so callers share them and can change them.
 */
package com.dortefen.mobile.middle.mis.base.route;

import com.dortefen.mobile.middle.mis.base.route.matcher.AbsExplicitMatcher;
import com.dortefen.mobile.middle.mis.base.route.matcher.AbsImplicitMatcher;
import com.dortefen.mobile.middle.mis.base.route.matcher.AbsMatcher;
import com.dortefen.mobile.middle.mis.base.route.matcher.AbsProviderMatcher;
import com.dortefen.mobile.middle.mis.base.route.matcher.BrowserMatcher;
import com.dortefen.mobile.middle.mis.base.route.matcher.DirectMatcher;
import com.dortefen.mobile.middle.mis.base.route.matcher.ImplicitMatcher;
import com.dortefen.mobile.middle.mis.base.route.matcher.ProviderMatcher;
import com.dortefen.mobile.middle.mis.base.route.matcher.SchemeMatcher;

import java.util.ArrayList;
import java.util.List;

public class MatcherRegistry {

    private static final List<AbsMatcher> matchers = new ArrayList<>();
    private static final List<AbsExplicitMatcher> explicitMatchers = new ArrayList<>();
    private static final List<AbsImplicitMatcher> implicitMatchers = new ArrayList<>();
    private static final List<AbsProviderMatcher> providerMatchers = new ArrayList<>();

    static {
        // The list fields above are initialised before this block because static initialisers run
        // in source order. The insertion order here is also the order kept in matchers and in each
        // category list.
        matchers.add(new DirectMatcher());
        matchers.add(new SchemeMatcher());
        matchers.add(new ImplicitMatcher());
        matchers.add(new BrowserMatcher());
        matchers.add(new ProviderMatcher());

        classifyMatchers();
    }

    public static void reigster(AbsMatcher matcher) {
        // Only AbsExplicitMatcher instances are added; other matchers are ignored. The category
        // lists are not rebuilt, so a newly registered matcher appears only in getMatcher.
        if (matcher instanceof AbsExplicitMatcher) {
            matchers.add(matcher);
        }
    }

    public static List<AbsProviderMatcher> getProviderMathcer() {
        return providerMatchers;
    }

    public static List<AbsExplicitMatcher> getExplicitMatcher() {
        return explicitMatchers;
    }

    public static List<AbsImplicitMatcher> getImplicitMatcher() {
        return implicitMatchers;
    }

    public static List<AbsMatcher> getMatcher() {
        return matchers;
    }

    private static void classifyMatchers() {

        explicitMatchers.clear();
        implicitMatchers.clear();

        for (AbsMatcher matcher : matchers) {
            // The implicit test comes first, so a matcher that is both implicit and explicit lands
            // only in implicitMatchers. The provider branch tests the concrete ProviderMatcher
            // type.
            if (matcher instanceof AbsImplicitMatcher) {
                implicitMatchers.add((AbsImplicitMatcher) matcher);
            } else if (matcher instanceof AbsExplicitMatcher) {
                explicitMatchers.add((AbsExplicitMatcher) matcher);
            } else if (matcher instanceof ProviderMatcher) {
                providerMatchers.add((ProviderMatcher) matcher);
            }
        }
    }
}
