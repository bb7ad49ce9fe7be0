// Stand-in for the popup dialog library, which no registry reachable here serves.
package com.saadahmedsoft.popupdialog;

public enum Styles {
    SUCCESS, FAILED
}
