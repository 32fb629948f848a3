// Stand-in for the maker's delay-task library: an empty bean, since the project calls none of its members.
package com.github.welrarex.delaytask;

import org.springframework.stereotype.Component;

@Component
public class DelayQueueProducer {
}
