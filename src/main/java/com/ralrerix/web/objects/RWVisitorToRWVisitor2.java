/*
 * Adapts a source visitor's section callbacks into the call sequence a wrapped RWVisitor2
 * receives, choosing the handling by the section definition's type code. Types 8 and 9 pass
 * straight through. A type 4 section is reported as a subsection whose end is held until the next
 * section starts or the walk ends. Other sections have their end calls queued and flushed at those
 * same points. With suppression on, starts of other sections are held on a stack and forwarded
 * only once a type 4 section starts inside them.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.UnsynchronizedStack;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWObject;
import com.ralrerix.web.objects.rw.RWSection;
import com.ralrerix.web.objects.rw.RWVisitor2;

import java.util.ArrayList;
import java.util.List;

class RWVisitorToRWVisitor2 {

	/**
	 * Both arguments are required. The settings decide whether ordinary sections are forwarded
	 * eagerly or held until a subsection shows they have content.
	 */
	public static RWVisitor2 create(RWVisitor2 visitor2, RWIterateSettings settings) {
		
		if (visitor2 == null)
			throw new IllegalArgumentException("RWVisitor2 parameter must not be empty");
		if (settings == null)
			throw new IllegalArgumentException("Settings parameter must not be empty");

		if (!settings.suppressEmptySections())
    		return new RWVisitorConverter(visitor2);

		else
			return new RWVisitorSuppressSectionsConverter(visitor2);
	}
	
	
	private static class RWVisitorConverter extends RWVisitorConverterBase {

    	RWVisitorConverter(RWVisitor2 visitor2) {
    		super(visitor2);
    	}


		@Override
		void onStartSectionCaseSubsection(RWSection section) {
			onEndPrevSubsection(true);
		}

		@Override
		void onStartSectionCaseDefault(RWSection section) {
			visitor2.onStartSection(section);
		}

		@Override
		void onEndSectionCaseDefault(RWSection section) {
			prevOnEndSections.add(section);
		}
	}


	private static class RWVisitorSuppressSectionsConverter extends RWVisitorConverterBase {

		/**
		 * Sections whose start has not yet been forwarded to the wrapped visitor.
		 */
		private UnsynchronizedStack prevOnStartSections = new UnsynchronizedStack();
		
    	RWVisitorSuppressSectionsConverter(RWVisitor2 visitor2) {
    		super(visitor2);
    	}


		@Override
		void onStartSectionCaseSubsection(RWSection section) {
			// Held section starts are forwarded before the previous subsection is closed and the
			// queued ends are flushed.
			callbackStartSections();
			onEndPrevSubsection(true);
		}

		@Override
		void onStartSectionCaseDefault(RWSection section) {
			prevOnStartSections.add(section);
		}

		@Override
		void onEndSectionCaseDefault(RWSection section) {
			// Compared by identity. If the ending section is still on top of the stack, no
			// subsection ever started inside it, so its start was never forwarded and it is
			// dropped without any end call.
			if (section == prevOnStartSections.peek())
				prevOnStartSections.pop();
			else
				prevOnEndSections.add(section);
		}

		private void callbackStartSections() {
			// Forwards every held start in the stack's index order, then empties the stack so each
			// start is sent only once.
			for (int i=0; i<prevOnStartSections.size(); ++i) {
				visitor2.onStartSection( (RWSection)prevOnStartSections.get(i) );
			}
			prevOnStartSections.clear();
		}
	}

	
	private static abstract class RWVisitorConverterBase implements RWVisitor2 {

        RWVisitor2 visitor2;
		/**
		 * FIFO queue of sections whose end call is pending. It is drained from index 0 in
		 * onEndPrevSubsection.
		 */
		List prevOnEndSections = new ArrayList();
		/**
		 * The type 4 section currently open. It is closed by onEndPrevSubsection, never by
		 * onEndSection.
		 */
		RWSection prevSubsection;

    	RWVisitorConverterBase(RWVisitor2 visitor2) {
    		this.visitor2 = visitor2;
    	}


        /**
         * @see com.ralrerix.web.objects.rw.RWVisitor2#onStartSection(com.ralrerix.web.objects.rw.RWSection)
         */
        public final void onStartSection(RWSection section) {
        
        	int type = section.getDefinition().getType();

        	switch (type) {
        	// The hook runs first so that any open subsection is closed before the new one is
        	// started and recorded.
        	case 4: {
        		onStartSectionCaseSubsection(section);
        		visitor2.onStartSubsection(section);
        		prevSubsection = section;
                break;
        	}
        	case 8: {
        		visitor2.onStartSection(section);
                break;
        	}
        	case 9: {
        		visitor2.onStartSubsection(section);
                break;
        	}
        	default: {
    			// An ordinary section closes any open subsection with isLast false and flushes the
    			// queued ends before its own start is handled.
    			onEndPrevSubsection(false);
        		onStartSectionCaseDefault(section);
        		break;
        	}
        	}
        }
        
        abstract void onStartSectionCaseSubsection(RWSection section);
        abstract void onStartSectionCaseDefault(RWSection section);

        
        /**
         * @see com.ralrerix.web.objects.rw.RWVisitor2#onEndSection(com.ralrerix.web.objects.rw.RWSection)
         */
		public final void onEndSection(RWSection section) {

        	int type = section.getDefinition().getType();

        	switch (type) {
        	// The end of a type 4 section is ignored here. Its onEndSubsection call comes from
        	// onEndPrevSubsection instead.
        	case 4: {
        		break;
        	}
        	case 8: {
        		visitor2.onEndSection(section);
                break;
        	}
        	case 9: {
        		visitor2.onEndSubsection(section, false);
                break;
        	}
        	default: {
        		onEndSectionCaseDefault(section);
        		break;
        	}
        	}
        }
        
        abstract void onEndSectionCaseDefault(RWSection section);
        
        

        /**
         * @see com.ralrerix.web.objects.rw.RWVisitor2#onStartSubsection(com.ralrerix.web.objects.rw.RWSection)
         */
		public void onStartSubsection(RWSection section) {
		}

		
		/**
		 * Incoming subsection callbacks are ignored. Subsections are derived only from type 4
		 * sections in onStartSection.
		 */
		public void onEndSubsection(RWSection section, boolean isLast) {
		}

		
        /**
         * @see com.ralrerix.web.objects.rw.RWVisitor2#onObject(com.ralrerix.web.objects.rw.RWObject)
         */
        public void onObject(RWObject rwobject) {
        
        	visitor2.onObject(rwobject);
        }

        
        /**
         * @see com.ralrerix.web.objects.rw.RWVisitor2#onStart(com.ralrerix.web.objects.rw.RWDefinition)
         */
        public void onStart(RWDefinition report) {

            visitor2.onStart(report);
        }


        /**
         * @see com.ralrerix.web.objects.rw.RWVisitor2#onEnd()
         */
        public void onEnd() {

        	// Closes any open subsection as the last one and flushes pending ends before
        	// forwarding onEnd.
        	onEndPrevSubsection(true);       	

            visitor2.onEnd();
        }

        
		/**
		 * Example with the eager converter: A (ordinary) starts, S (type 4) starts, A ends, then
		 * onEnd. The wrapped visitor sees onStartSection(A), onStartSubsection(S),
		 * onEndSubsection(S, true), onEndSection(A), onEnd.
		 */
		void onEndPrevSubsection(boolean isLast) {
			if (prevSubsection != null) {
	        	visitor2.onEndSubsection(prevSubsection, isLast);
	            prevSubsection = null;
			}

		    while (!prevOnEndSections.isEmpty()) {
	            RWSection prevOnEndSection = (RWSection)prevOnEndSections.remove(0);
	        	visitor2.onEndSection(prevOnEndSection);
			}
		}
	}
}
