package com.telsanex.avengers.components

/**
 * The mediarithmics part of the dependency graph, built the first time it is asked for.
 */
class MediArithmicsComponent
