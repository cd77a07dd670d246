// Stand-in for Google datatransport (cct), which no registry here serves.
package com.google.android.datatransport.cct;

import unnamed.BackendContext;
import unnamed.TransportBackend;

public class CctBackendFactory {
    public TransportBackend create(BackendContext backendContext) { return null; }
}
