package com.garnoro.extralarge.keyboard.sg.annotations;

/**
 * Marks code as "for testing only". This is for documentation only and is not enforced.
 */
public @interface UsedForTesting {}
