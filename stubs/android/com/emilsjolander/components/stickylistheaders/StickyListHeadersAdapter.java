// Stands in for StickyListHeaders' old-package adapter; se.emilsjolander.stickylistheaders 2.1.3 declares its methods.
package com.emilsjolander.components.stickylistheaders;

public interface StickyListHeadersAdapter extends se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {
}
