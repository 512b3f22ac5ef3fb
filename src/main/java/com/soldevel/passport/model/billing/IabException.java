package com.soldevel.passport.model.billing;

// TODO(billing): written by the billing work.
public class IabException extends Exception {
}
