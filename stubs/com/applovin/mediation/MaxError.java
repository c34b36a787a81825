// Stand-in for AppLovin MAX's MaxError (com.applovin.mediation): the parameter type of the failure
// callbacks; the stand-in ads never fail, so nothing implements it.
package com.applovin.mediation;

public interface MaxError {
}
