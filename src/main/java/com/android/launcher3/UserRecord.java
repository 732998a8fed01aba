/*
 * User principal identified by a string. Equality compares identifiers, the hash XORs the
 * identifier's hash with a fixed constant, and toString shows the identifier.
 */
package com.android.launcher3;

public final class UserRecord extends Identity.Principal.User
{
    public final String identifier;
    
    public UserRecord(final String identifier) {
        this.identifier = identifier;
    }
    
    @Override
    public boolean equals(final Object o) {
        return o == this || (o instanceof Identity.Principal.User && this.identifier.equals(((UserRecord)o).identifier));
    }
    
    @Override
    public int hashCode() {
        return this.identifier.hashCode() ^ 0xF4243;
    }
    
    @Override
    public String toString() {
        return "User{identifier=" + this.identifier + "}";
    }
}
