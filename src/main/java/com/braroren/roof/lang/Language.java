package com.braroren.roof.lang;

/** Provides an abstract class to sustain Language interface.
 *  Inherent classes have to implement (or override) the
 *  languages structure/information. */
public abstract class Language {

    /**
     * getName must equal a Languages constant name, because settings resolve it with valueOf.
     */
    public abstract String getName();
    public abstract String getCode();
    /* Shown in the UI */
    public abstract String getDisplayName();

    @Override
    public String toString() {
        return getDisplayName();
    }

}
