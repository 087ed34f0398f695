package com.garnoro.extralarge.keyboard.sg.annotations;

/**
 * Marks code that is referenced from outside the Java sources.
 */
public @interface ExternallyReferenced {}
