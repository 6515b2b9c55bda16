/*
 * Lists the languages the app offers, with each constant wrapping its own anonymous Language. Each
 * one supplies a display name, a two-letter code and a name. getName returns exactly the
 * constant's name, so a stored name can be turned back into a constant with Languages.valueOf.
 * getLanguage().getCode() then gives the code the settings screen passes to
 * LocaleUtils.changeLang. Display names come from string resources, while codes and names are
 * fixed literals.
 */
package com.braroren.roof.lang;

import com.braroren.roof.AppContext;
import com.braroren.roof.R;

/**
 * Provides a language Enum helper.
 */
public enum Languages {

    /**
     * Each constant answers the three Language methods in this same form. Adding a language means
     * adding a constant like this and a matching string resource.
     */
    CROATIAN(new Language() {

        @Override
        public String getDisplayName() {
            // Fetched through the context held by AppContext on every call rather than stored, so
            // no resource is read when the enum is first loaded.
            return AppContext.get().context().getString(R.string.croatian);
        }

        @Override
        public String getCode() {
            // ISO 639-1 language code.
            return "hr";
        }

        @Override
        public String getName() {
            // Must equal the constant name CROATIAN, because valueOf on this string is how a
            // stored language is found again.
            return "CROATIAN";
        }
    }),

    FRENCH(new Language() {

        @Override
        public String getDisplayName() {
            return AppContext.get().context().getString(R.string.french);
        }

        @Override
        public String getCode() {
            return "fr";
        }

        @Override
        public String getName() {
            return "FRENCH";
        }
    }),

    ENGLISH(new Language() {

        @Override
        public String getDisplayName() {
            return AppContext.get().context().getString(R.string.english);
        }

        @Override
        public String getCode() {
            return "en";
        }

        @Override
        public String getName() {
            return "ENGLISH";
        }
    }),

    GERMAN (new Language() {

        @Override
        public String getDisplayName() {
            return AppContext.get().context().getString(R.string.german);
        }

        @Override
        public String getCode() {
            return "de";
        }

        @Override
        public String getName() {
            return "GERMAN";
        }
    }),

    HUNGARIAN (new Language() {

        @Override
        public String getDisplayName() {
            return AppContext.get().context().getString(R.string.hungarian);
        }

        @Override
        public String getCode() {
            return "hu";
        }

        @Override
        public String getName() {
            return "HUNGARIAN";
        }
    }),

    NORWEGIAN (new Language() {

        @Override
        public String getDisplayName() {
            return AppContext.get().context().getString(R.string.norwegian);
        }

        @Override
        public String getCode() {
            return "no";
        }

        @Override
        public String getName() {
            return "NORWEGIAN";
        }
    }),

    POLISH (new Language() {

        @Override
        public String getDisplayName() {
            return AppContext.get().context().getString(R.string.polish);
        }

        @Override
        public String getCode() {
            return "pl";
        }

        @Override
        public String getName() {
            return "POLISH";
        }
    }),

    ROMANIAN (new Language() {

        @Override
        public String getDisplayName() {
            return AppContext.get().context().getString(R.string.romanian);
        }

        @Override
        public String getCode() {
            return "ro";
        }

        @Override
        public String getName() {
            return "ROMANIAN";
        }
    }),

    RUSSIAN (new Language() {

        @Override
        public String getDisplayName() {
            return AppContext.get().context().getString(R.string.russian);
        }

        @Override
        public String getCode() {
            return "ru";
        }

        @Override
        public String getName() {
            return "RUSSIAN";
        }
    }),

    SLOVENIAN (new Language() {

        @Override
        public String getDisplayName() {
            return AppContext.get().context().getString(R.string.slovenian);
        }

        @Override
        public String getCode() {
            return "sl";
        }

        @Override
        public String getName() {
            return "SLOVENIAN";
        }
    });

    /**
     * Set once by the constructor and returned by getLanguage on every call.
     */
    private Language language;
    Languages(Language language) {
        this.language = language;
    }

    public Language getLanguage() {
        return language;
    }
}
