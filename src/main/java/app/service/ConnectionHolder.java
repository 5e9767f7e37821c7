/*
 * Holds one Connection reference that is fixed at construction.
 */
package app.service;

import y2.Connection;

public final class ConnectionHolder {
    public final Connection connection;

    public ConnectionHolder(Connection connection) {
        this.connection = connection;
    }
}
