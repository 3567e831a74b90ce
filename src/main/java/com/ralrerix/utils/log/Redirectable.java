/*
 * Interface with one method taking the name of an output file to redirect to.
 */
package com.ralrerix.utils.log;

public interface Redirectable {
    void redirect(String outFile);
}
