package com.fenvolia.taskerm.licensing;

/**
 * What the licensing library reports for one check: a status answer (ShakeFilter) or a failure
 * to check (PolicyFailure).
 */
abstract class PolicyResponse {
}
